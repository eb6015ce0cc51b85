/*
 * Lists the user's contacts from the server, with a search box, pull-to-refresh, single and batch
 * adding, and a name remark dialog per row. Every reload goes through getContactList, which
 * empties mDataFinding, keeps the search field in step with the keyword and sends the request; a
 * successful reply is passed to bindData, which refills mDataFinding and hands it to
 * mAdapterFindCar. Reloads come from initData on each onResume, from refresh, from search edits,
 * from a successful remark and from UPDATE_INFO events. Row clicks read mDataFinding by position,
 * so the list and the adapter must stay in the same order.
 */
package com.obbelix.easytransport.main.tab

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import pub.devrel.easypermissions.EasyPermissions
import rex.ibaselibrary.activity.contact.ContactPersonActivity
import rex.ibaselibrary.base.dialog.BaseInputTextDialog
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.ContactGuest
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils

class ConnectionsFragment : BaseMainFragment() {

    /**
     * Row adapter; its convert builds each row from one ContactGuest, and its data is replaced
     * with mDataFinding in bindData.
     */
    var mAdapterFindCar: BaseQuickAdapter<ContactGuest, BaseViewHolder>? = null
    /**
     * Holds the rows of the last successful load; item clicks index into it with the adapter
     * position.
     */
    val mDataFinding = ArrayList<ContactGuest>()

    /**
     * Trimmed keyword of the latest getContactList call; getContactList compares it with the field
     * text to decide whether to rewrite the field.
     */
    var keyword = ""

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it asks for it with
     * request code 2 and returns false, so the batch import is not opened on that tap. With no
     * activity attached it returns false without asking.
     */
    private fun checkPermissions(): Boolean {
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
        val context = this.activity
        if (context != null) {
            if (EasyPermissions.hasPermissions(context, *permissions)) {
                return true
            } else {
                EasyPermissions.requestPermissions(context, "需要获取读取联系人权限", 2, *permissions)
            }
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_connections
    }

    override fun isRootUI(): Boolean {
        return false
    }

    override fun initView() {
        // A pull to refresh always reloads with an empty keyword, which also clears the search
        // field through getContactList.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getContactList("")
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)

        // Each edit reloads the list with the full field text; trimming happens inside
        // getContactList.
        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                getContactList(s?.toString() ?: "")
            }
        })
        requireView().findViewById<View>(R.id.tvAdd).setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "id_add_new_friend")
            Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_AddFriendGuestFragment)
        }
        requireView().findViewById<View>(R.id.tvBatchAddition).setOnClickListener {
            MobclickAgent.onEvent(getActivity(), "id_add_new_many_friend")
            // ContactPersonActivity opens only once the contacts permission is held; see
            // checkPermissions.
            if (checkPermissions()) {
                getActivity()?.let { it1 -> ContactPersonActivity.start(it1) }
            }
        }

        mAdapterFindCar = object : BaseQuickAdapter<ContactGuest, BaseViewHolder>(R.layout.item_connections_rv_new, null) {
            override fun convert(helper: BaseViewHolder, item: ContactGuest?) {
                item?.let {
                    bindImageHeader(helper.getView(com.rexpq.truck.R.id.civIcon), it.head)
                    helper.getView<TextView>(com.rexpq.truck.R.id.tvPersonName).text = item.fullNameDes
                    // A route counts as active only if all four of fromProvince, toProvince,
                    // fromCity and toCity are non-empty; any one empty hides the tvLingdang icon
                    // and shows the grey status text instead of the orange one.
                    if (TextUtils.isEmpty(item.fromProvince) || TextUtils.isEmpty(item.toProvince)
                            || TextUtils.isEmpty(item.fromCity) || TextUtils.isEmpty(item.toCity)) {
                        helper.getView<View>(R.id.tvLingdang).visibility = View.GONE
                        helper.getView<TextView>(R.id.tvDes).text = "没有在发货源"
                        helper.getView<TextView>(R.id.tvDes).setTextColor(Color.parseColor("#999999"))
                    } else {
                        helper.getView<View>(R.id.tvLingdang).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tvDes).text = "有货源正在寻找司机"
                        helper.getView<TextView>(R.id.tvDes).setTextColor(Color.parseColor("#FF9543"))
                    }
                    // Only the exact string "1" shows ivAuth; any other value, null included,
                    // hides it.
                    if (item.idCardStatus == "1") {
                        helper.getView<View>(com.rexpq.truck.R.id.ivAuth).visibility = View.VISIBLE
                    } else {
                        helper.getView<View>(com.rexpq.truck.R.id.ivAuth).visibility = View.GONE
                    }
                    helper.getView<View>(com.rexpq.truck.R.id.ivCallPhone).setOnClickListener {
                        callPhone(item.phone)
                    }
                    // Rows whose targetUserId is null open no remark dialog.
                    helper.getView<View>(R.id.llRemark).setOnClickListener {
                        item.targetUserId?.let { it1 ->
                            remarkDialog(it1)
                        }
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvFindingCar).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvFindingCar).adapter = mAdapterFindCar
        // The position indexes mDataFinding rather than adapter.data, so this relies on bindData
        // having given the adapter that same list.
        mAdapterFindCar?.setOnItemClickListener { adapter, view, position ->
            if (adapter == null || adapter.data == null) return@setOnItemClickListener
            val bundle = Bundle()
            bundle.putString(Constants.USER_ID, mDataFinding[position].targetUserId.toString())
            Navigation.findNavController(view).navigate(R.id.action_mainFragment_to_guestDetailFragment, bundle)
        }

        // Observed with this fragment as lifecycle owner; each UPDATE_INFO event reloads the full
        // list with an empty keyword.
        LiveDataBus.get().with(EventConstants.UPDATE_INFO).observe(this, Observer { getContactList("") })
    }

    internal fun remarkDialog(targetUserId: String) {
        // activity!! throws if the fragment is not attached when the row's remark area is clicked.
        val etNameDialog = BaseInputTextDialog(activity!!, "添加姓名备注", "请输入备注内容", getString(R.string.cancel),
                getString(R.string.confirm), object : BaseInputTextDialog.OnTextCallBack {
            override fun getText(text: String) {
                remark(targetUserId, text)
            }
        })

        etNameDialog.show()
    }


    /**
     * Sends the remark for one contact. On success the list is reloaded with an empty keyword,
     * which also clears any search text; failure and error both only show the message as a toast.
     */
    private fun remark(targetUserId: String, remarkName: String) {
        val req = RemarkReq()
        req.targetUserId = targetUserId
        req.remarkName = remarkName
        APIService.get().remark(APIHelper.getRequestBody(req)!!)
                .ok(Observer {
                    getContactList("")
                    toast("操作成功")
                })
                .fail(Observer { toast(it) })
                .error(Observer { toast(it) })
                .enqueue(this)
    }

    override fun initData() {
        getContactList("")
    }

    /**
     * initData runs again on every resume, so returning to this screen refetches the list and
     * clears the search.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Empties the visible rows first, so the list stays blank until the reply arrives. Example:
     * typing " bus " calls this with " bus "; keyword becomes "bus", which equals the trimmed
     * field text, so the field is left alone and the request is sent with the untrimmed " bus ". A
     * reload with "" while the field holds "bus" triggers a nested call through setText. That
     * nested call and the outer call each send a request.
     */
    private fun getContactList(keyWord: String) {
        mDataFinding.clear()
        mAdapterFindCar?.notifyDataSetChanged()
        keyword = keyWord.trim()
        // setText fires the TextWatcher registered in initView, so resetting the field to another
        // keyword (as a reload with "" does) calls getContactList again with it before this
        // request is sent.
        if (keyword != requireView().findViewById<EditText>(R.id.etSearch).text.toString().trim()) {
            requireView().findViewById<EditText>(R.id.etSearch).setText(keyword)
            requireView().findViewById<EditText>(R.id.etSearch).setSelection(keyword.length)
        }
        APIService.get().getContactGuestList(keyWord)
                .ok(Observer { data: ApiResponse<List<ContactGuest>> ->
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
                    // If bindData throws, the empty view is shown and the message is logged
                    // instead of letting the exception escape the observer.
                    try {
                        bindData(data)
                    } catch (e: Exception) {
                        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                        LogUtils.log(javaClass, "getContactList:" + e.message)
                    }

                })
                .fail(Observer{
                    toast(it)
                    requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
                })
                .error(Observer{
                    toast(it)
                    requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
                })
                .enqueue(this)
    }


    /**
     * A null response or null data leaves mDataFinding empty. That case shows emptyView and hides
     * the RecyclerView. A non-empty result does the reverse, so exactly one of the two is visible
     * after each successful load.
     */
    private fun bindData(result: ApiResponse<List<ContactGuest>>?) {
        mDataFinding.clear()
        result?.let {
            it.data?.let { data ->
                mDataFinding.addAll(data)
            }
        }
        if (mDataFinding.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        }
        mAdapterFindCar?.setNewData(mDataFinding)
        if (mDataFinding.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvFindingCar).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvFindingCar).visibility = View.VISIBLE
            mAdapterFindCar?.setNewData(mDataFinding)
        }
    }

    /**
     * Body of the remark request, converted by APIHelper.getRequestBody; remark fills both fields
     * before sending.
     */
    inner class RemarkReq {
        var targetUserId: String? = ""
        var remarkName: String = ""
    }
}

/*
 * Finds another user by phone number and shows the match in a one-row list, or offers to send an
 * SMS invitation when no user is found. Each edit to the search field calls search, but the lookup
 * only runs once the text has at least 11 characters. Opening the phone-contacts screen needs
 * READ_CONTACTS. If the permission is missing, it is requested, and the screen opens later when
 * the observer registered in initData receives the granted event. Tapping a result navigates to
 * the detail screen, passing the result's id. mAdapterSearch must be built in initView before any
 * results arrive, because later calls skip silently while it is null.
 */
package com.obbelix.easytransport.main.action

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_search_guest_add.*

import rex.ibaselibrary.activity.contact.ContactPersonActivity
import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.SearchGuest
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.SoftKeyBoardUtil

import pub.devrel.easypermissions.EasyPermissions

class AddFriendGuestFragment : BaseMainFragment() {
    override fun initView() {
        ivLeft.setOnClickListener { finish(it) }
        tvDone.setOnClickListener { finish(it) }
        // The contact screen opens here only if the permission is already held. Otherwise
        // checkPermissions starts a request and returns false.
        rlAddPhoneContacts.setOnClickListener {
            if (checkPermissions()) {
                activity?.let {
                    ContactPersonActivity.start(it)
                }
            }
        }


        // Each edit calls search. Every change made after the text reaches 11 characters sends a
        // new query.
        etSearchNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    search(it)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The adapter starts with no data. Only search fills it, with at most one guest.
        mAdapterSearch = object : BaseQuickAdapter<SearchGuest, BaseViewHolder>(
            R.layout.item_connections_rv_new,
            null
        ) {
            override fun convert(helper: BaseViewHolder, item: SearchGuest?) {
                item?.let { guest ->
                    helper.getView<ImageView>(R.id.civIcon).let {
                        bindImageHeader(it, guest.head)
                    }
                    helper.getView<View>(R.id.llRemark).visibility = View.GONE
                    helper.getView<TextView>(R.id.tvPersonName).text = guest.fullNameDes
                    //show the bell only when the full route is known
                    if (TextUtils.isEmpty(guest.fromProvince)
                        || TextUtils.isEmpty(guest.toProvince)
                        || TextUtils.isEmpty(guest.fromCity)
                        || TextUtils.isEmpty(guest.toCity)
                    ) {
                        helper.getView<View>(R.id.tvLingdang).visibility = View.GONE
                        helper.getView<TextView>(R.id.tvDes).text = "没有在发货源"
                        helper.getView<TextView>(R.id.tvDes)
                            .setTextColor(Color.parseColor("#FF9543"))
                    } else {
                        helper.getView<View>(R.id.tvLingdang).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tvDes).text = "有货源正在寻找司机"
                        helper.getView<TextView>(R.id.tvDes)
                            .setTextColor(Color.parseColor("#FF9543"))
                    }

                    // The value is compared with the string "1". Any other value, including null,
                    // hides the badge.
                    if (guest.idCardStatus == "1") {
                        helper.getView<View>(R.id.ivAuth).visibility = View.VISIBLE
                    } else {
                        helper.getView<View>(R.id.ivAuth).visibility = View.GONE
                    }

                    // The listener is set again on every bind, so a recycled row calls the phone
                    // of the guest currently bound to it.
                    helper.getView<View>(R.id.ivCallPhone).setOnClickListener {
                        callPhone(guest.phone)
                    }

                }

            }

        }

        val linearLayoutManager = LinearLayoutManager(context)
        rvSearch.layoutManager = linearLayoutManager
        rvSearch.adapter = mAdapterSearch

        mAdapterSearch?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                goGuestDetail(adapter, position, view)
                return
            }
        })

    }

    /**
     * Reads the tapped entry from the adapter's data and casts it to SearchGuest. An empty id
     * shows a toast, logs, and does not navigate. Otherwise the id is stored under
     * Constants.USER_ID and passed along with the navigation action, found through the tapped
     * view's NavController.
     */
    private fun goGuestDetail(adapter: BaseQuickAdapter<*, *>?, position: Int, view: View) {
        adapter?.let { quickAdapter ->
            quickAdapter.data?.let { list ->
                list[position]?.let { entry ->
                    val item = entry as SearchGuest
                    val bundle = Bundle()
                    bundle.apply {
                        if (TextUtils.isEmpty(item.id)) {
                            toast("数据有误")
                            LogUtils.log(entry::class.java, "数据有误")
                        } else {
                            bundle.putString(Constants.USER_ID, item.id)
                            Navigation.findNavController(view)
                                .navigate(
                                    R.id.action_AddFriendGuestFragment_to_guestDetailFragment,
                                    bundle
                                )
                        }
                    }

                }
            }
        }



    }

    /**
     * Set in initView. The search and click paths use safe calls, so while this is null, results
     * are simply not shown.
     */
    var mAdapterSearch: BaseQuickAdapter<SearchGuest, BaseViewHolder>? = null


    /**
     * 查找好友
     */
    private fun search(key: String) {
        // A ten-character entry returns here without a request. Typing the eleventh character
        // sends the first query.
        if (TextUtils.isEmpty(key) || key.length < 11) {
            return
        }

        // The synthetic view can be null once the fragment's view is gone. The keyboard is hidden
        // through the activity's lookup of the same id.
        if (etSearchNumber != null) {
            activity?.let {
                SoftKeyBoardUtil.hideKeyBoard(it, it.findViewById<EditText>(R.id.etSearchNumber))
            }
        }

        // Each of the three callbacks below calls dismissWaiting, so the indicator closes whatever
        // the outcome.
        showWaiting()
        APIService.get().userQueryGuest(key)
            .ok(Observer<ApiResponse<SearchGuest>> { response ->
                dismissWaiting()
                // A null response, or one whose data is null, means no guest matched the number: the
                // inner let then yields null too, so the user is offered an SMS invitation instead.
                response?.let {
                    it.data?.let { data ->
                        mAdapterSearch?.let {
                            // Replaces the whole list with the single match, which drops any
                            // earlier result.
                            it.setNewData(arrayListOf(data))
                        }
                    }
                } ?: let {
                    invite(key)
                }
            })
            .fail(Observer<String> { f ->
                dismissWaiting()
                // Fail and error are handled the same way: the indicator closes and the message is
                // shown as a toast.
                toast(f)
            })
            .error(Observer<String> { e ->
                dismissWaiting()
                toast(e)
            })
            .enqueue(this)
    }

    /**
     * The dialog text depends on whether the current app user is a guest. Confirming sends the
     * invitation for the same key that was searched. On success, the fragment shows a toast and
     * closes. On failure, it only shows a toast.
     */
    private fun invite(key: String) {

        BaseChooseDialog(activity!!, getString(R.string.tip_not_register_phone),
            if (XApplication.instance().isGuest()) {
                getString(R.string.tip_send_sms_to_friend_guest)
            } else {
                getString(R.string.tip_send_sms_to_friend_car)
            },
            getString(R.string.cancel), getString(R.string.done),
            object : BaseChooseDialog.OnTextCallBack {
                override fun getText(text: String) {
                    // The dialog's text argument is not used. The request always sends the
                    // searched key.
                    APIService.get().invitePhoneUser(key)
                        .ok(Observer<ApiResponse<Any>> { _ ->
                            ToastUtil.toastShortMessage(getString(R.string.do_ok))
                            finish()
                        }).fail(Observer<String> { s ->
                            ToastUtil.toastShortMessage(s)
                        }).error(Observer<String> { s ->
                            ToastUtil.toastShortMessage(s)
                        }).enqueue(this@AddFriendGuestFragment)
                }
            }).show()
        return
    }

    /**
     * Bound to the fragment's lifecycle. This finishes the path that checkPermissions starts: the
     * contact screen opens for each READ_CONTACTS entry in the granted list.
     */
    override fun initData() {
        LiveDataBus.get().with(EventConstants.ON_PERMISSIONS_GRANTED, List::class.java)
            .observe(this, Observer<List<*>> {
                it?.let { ls ->
                    ls.forEach {
                        if (it == Manifest.permission.READ_CONTACTS) {
                            activity?.let {
                                ContactPersonActivity.start(it)
                            }
                        }
                    }
                }
            })
    }


    /**
     * Passed to EasyPermissions with the request. The grant result arrives as the LiveDataBus
     * event, and this code is not compared against it here.
     */
    private val PERMISSION_CONTACT_READ_WRITE_REQUEST_CODE = 2

    /**
     * Returns true only when the fragment is attached and the permission is held. When attached
     * without the permission, it requests the permission and returns false. When detached, it
     * returns false without a request.
     */
    private fun checkPermissions(): Boolean {
        val perms =
            arrayOf<String>(Manifest.permission.READ_CONTACTS)
        if (activity !== null) {
            return if (EasyPermissions.hasPermissions(activity!!, *perms)) {
                true
            } else {
                EasyPermissions.requestPermissions(
                    activity!!,
                    "需要获取读取联系人权限",
                    PERMISSION_CONTACT_READ_WRITE_REQUEST_CODE,
                    Manifest.permission.READ_CONTACTS
                )
                false
            }
        }
        return false
    }

    /**
     * Hides the keyboard whenever the fragment pauses, so it does not stay open over the next
     * screen.
     */
    override fun onPause() {
        super.onPause()

        if (etSearchNumber != null) {
            activity?.let {
                SoftKeyBoardUtil.hideKeyBoard(it, it.findViewById<EditText>(R.id.etSearchNumber))
            }
        }
    }


    /**
     * Provides the layout whose synthetic views are used throughout initView and search.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_guest_add
    }


}

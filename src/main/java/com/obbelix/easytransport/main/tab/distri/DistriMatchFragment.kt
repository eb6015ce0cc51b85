/*
 * Shows the user's saved routes above a list of matching cargo offers, and lets them add, select,
 * delete and drag routes. initView wires the views and both adapters, and initData loads both
 * lists from the server; each successful route save or delete calls initData again, so both lists
 * and the route header refresh together. A new route is built in the shared mRoute field across
 * two city-picker results, origin then destination, and is sent by addOrSaveRoute.
 * changEditRouteMode switches rows between select icons and delete buttons and turns dragging on
 * or off.
 */
package com.obbelix.easytransport.main.tab.distri

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import kotlinx.android.synthetic.main.fragment_distri_match.*
import rex.ibaselibrary.curr_pro_unique.bean.OfferListCargo
import rex.ibaselibrary.curr_pro_unique.bean.Route
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils

class DistriMatchFragment : BaseMainFragment() {

    /**
     * Route waiting to be sent by addOrSaveRoute, either one being assembled from the picker or a
     * row whose status was just toggled; it is set to null after a successful save, on picker
     * cancel and when the menu visibility turns off.
     */
    var mRoute: Route? = null

    override fun initView() {
        // Runs before mAdapterTopRoute is assigned below, so here it only sets the buttons and
        // header text; the adapter calls inside it do nothing while the adapter is null.
        changEditRouteMode(false)
        tvEditMyRoute.setOnClickListener { changEditRouteMode(true) }
        tvDoneMyRoute.setOnClickListener { changEditRouteMode(false) }

        // Pull-to-refresh reloads both lists, and load-more is off because getDistributionList
        // requests a single page.
        smartRefreshLayout?.setOnRefreshListener { initData() }
        smartRefreshLayout?.setEnableLoadmore(false)

        tvAddMyRoute.setOnClickListener {
            // A fresh Route has no fromProvince, which makes the next picker result be read as the
            // origin.
            if (checkLogin()) {
                mRoute = Route()
                jdCityView.showWithTitle("选择出发地")
            }
        }
        // A null result or an empty code in the first entry counts as a cancel and drops the
        // pending route; index 0 is read as the province and index 1 as the city.
        jdCityView.setOnResult {
            if (it == null || TextUtils.isEmpty(it[0].code)) {
                mRoute = null
                jdCityView.visibility = View.GONE
                return@setOnResult
            }
            // The origin is still empty only on the first pick, so the first result fills the from
            // fields and resets the picker, and the second fills the to fields and triggers the
            // save.
            if (mRoute?.fromProvince.isNullOrEmpty()) {
                jdCityView.showWithTitle("选择目的地")
                mRoute?.fromProvince = it?.get(0)?.name
                mRoute?.fromCity = it?.get(1)?.name
                jdCityView.reset()
            } else {
                mRoute?.toProvince = it?.get(0)?.name
                mRoute?.toCity = it?.get(1)?.name
                jdCityView.visibility = View.GONE
                addOrSaveRoute()
            }
        }

        mAdapterTopRoute =
            object : BaseItemDraggableAdapter<Route, BaseViewHolder>(R.layout.item_top_route_rv, null) {
                override fun convert(helper: BaseViewHolder, data: Route) {
                    // tvDoneMyRoute is visible only in edit mode, so in edit mode each row shows
                    // its delete button in place of the select icon.
                    if (tvDoneMyRoute.visibility == View.VISIBLE) {
                        helper.getView<View>(R.id.ivSelect).visibility = View.GONE
                        helper.getView<View>(R.id.tvDelete).visibility = View.VISIBLE
                    } else {
                        helper.getView<View>(R.id.ivSelect).visibility = View.VISIBLE
                        helper.getView<View>(R.id.tvDelete).visibility = View.GONE
                    }
                    helper.getView<ImageView>(R.id.ivSelect).isSelected = data.status == 1
                    // Tapping flips the icon, writes status 1 or 0 onto this row's Route and saves
                    // it at once; the main tag and the selected count are updated only after the
                    // reload that follows a successful save.
                    helper.getView<ImageView>(R.id.ivSelect).setOnClickListener {
                        it.isSelected = !it.isSelected
                        mRoute = data
                        if (it.isSelected) {
                            mRoute?.status = 1
                        } else {
                            mRoute?.status = 0
                        }
                        addOrSaveRoute()
                    }
                    // Only the first selected route in list order gets the main tag, whichever rows
                    // are bound or rebound.
                    if (this.data.firstOrNull { it.status == 1 } === data) {
                        helper.getView<View>(R.id.tvIsMain).visibility = View.VISIBLE
                    } else {
                        helper.getView<View>(R.id.tvIsMain).visibility = View.GONE
                    }
                    helper.getView<TextView>(R.id.tvFrom).text =
                        data.fromProvince.toString() + " " + data.fromCity.toString()
                    helper.getView<TextView>(R.id.tvTo).text =
                        data.toProvince.toString() + " " + data.toCity.toString()

                    // Deletes by the row's route id and reloads both lists on success; a failure
                    // or error only shows a toast and leaves the list as it is.
                    helper.getView<View>(R.id.tvDelete).setOnClickListener {
                        APIService.get().deleteMyRoute(data.id)
                            .ok {
                                toast(getString(R.string.do_ok))
                                initData()
                            }.fail {
                                toast(it)
                            }.error {
                                toast(it)
                            }.enqueue(this@DistriMatchFragment)

                    }
                }
            }
        rvTopRoute.layoutManager = LinearLayoutManager(context)
        rvTopRoute.adapter = mAdapterTopRoute
        // The listener only changes the dragged row's background, tinting it when the drag starts
        // and restoring white when it ends.
        mAdapterTopRoute?.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(
                viewHolder: RecyclerView.ViewHolder?,
                pos: Int
            ) {
                viewHolder?.itemView?.run {
                    setBackgroundColor(Color.parseColor("#26437CFF"))
                }
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder?,
                from: Int,
                target: RecyclerView.ViewHolder?,
                to: Int
            ) {

            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                viewHolder?.itemView?.run {
                    setBackgroundColor(Color.WHITE)
                }
            }
        })

        mAdapterNoWarranty = object : BaseQuickAdapter<OfferListCargo, BaseViewHolder>(
            R.layout.item_no_warranty_rv, null
        ) {
            override fun convert(helper: BaseViewHolder, data: OfferListCargo) {
                bindImageHeader(helper.getView(R.id.civIcon), data.head)
                helper.getView<TextView>(R.id.tvFrom).text =
                    data.fromCity + " " + data.fromCounty
                helper.getView<TextView>(R.id.tvTo).text =
                    data.toCity + " " + data.toCounty

                // weightStr and sizeStr are appended with no separator, so categoryName "A",
                // boxType "B", weightStr "C" and sizeStr "D" give "A | BCD".
                var des = data.categoryName + " | " + data.boxType
                des = des + data.weightStr
                des = des + data.sizeStr
                helper.getView<TextView>(R.id.tvCarDes).text = des
                helper.getView<TextView>(R.id.tvCargoCount).text =
                    "交易 ${data.cargoCount}"// 交易
                // praiseRate is multiplied by 100 and shown with one decimal place, so 0.956 is
                // shown as "95.6%".
                helper.getView<TextView>(R.id.tvPraiseRate).text =
                    "好评 ${"%.1f".format(data.praiseRate * 100)}%"// 好评
                helper.getView<TextView>(R.id.tvGuestName).text = "${data.fullNameDes}"

            }

        }
        val layoutManager = LinearLayoutManager(context)
        rvNoWarranty.layoutManager = layoutManager
        rvNoWarranty.adapter = mAdapterNoWarranty
        mAdapterNoWarranty?.run {
            setEmptyViewId(this, R.layout.empty_view_distribution)
        }
        mAdapterNoWarranty?.setOnItemClickListener { adapter, view, position ->
            val transitId = (adapter.data[position] as OfferListCargo).id
            val bundle = Bundle()
            bundle.putString(Constants.TRANSIT_ID, transitId.toString())
            Navigation.findNavController(view).navigate(R.id.action_mainFragment_to_MatchCargoFragment, bundle)
        }
    }


    var mAdapterTopRoute: BaseItemDraggableAdapter<Route, BaseViewHolder>? = null
    var mAdapterNoWarranty: BaseQuickAdapter<OfferListCargo, BaseViewHolder>? = null
    override fun initData() {
        //获取匹配货源列表和我的路线列表
        getDistributionList()
        getRouteList()
    }

    /**
     * Created on the first entry into edit mode and reused after that.
     */
    private var mTouchHelper: ItemTouchHelper? = null

    private fun changEditRouteMode(edit: Boolean) {
        if (edit) {
            tvAddMyRoute.visibility = View.GONE
            tvEditMyRoute.visibility = View.GONE
            tvDoneMyRoute.visibility = View.VISIBLE
            tvMyRouteRightDes.text = getString(R.string.long_click_for_drag)
            // The first switch into edit mode builds and attaches the ItemTouchHelper to rvTopRoute;
            // leaving edit mode only disables dragging on the adapter.
            if (mTouchHelper == null) {
                val callback =
                    ItemDragAndSwipeCallback(mAdapterTopRoute)
                mTouchHelper = ItemTouchHelper(callback)
                mTouchHelper!!.attachToRecyclerView(rvTopRoute)
            }
            // Passing the helper lets a long press on a row start a drag, as the header text tells
            // the user.
            mAdapterTopRoute?.enableDragItem(mTouchHelper!!)
        } else {
            tvAddMyRoute.visibility = View.VISIBLE
            tvEditMyRoute.visibility = View.VISIBLE
            tvDoneMyRoute.visibility = View.GONE
            tvMyRouteRightDes.text = getString(R.string.is_enabled)
            mAdapterTopRoute?.disableDragItem()
        }
        // Rebinds every row so convert applies the new select or delete visibility.
        mAdapterTopRoute?.notifyDataSetChanged()
    }

    /**
     * Turning the menu visibility off discards any pending route, so a half-built route is not
     * sent later.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (!menuVisible) {
            mRoute = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_distri_match
    }

    /**
     * 获取路线列表
     */
    fun getRouteList() {
        APIService.get().getMyRouteList()
            .ok {
                // Counts the routes with status 1 for the header, so 2 selected out of 5 routes
                // reads "我的路线（2/5）"; when data is null, the list, header and visibility stay
                // unchanged.
                var count = 0
                it?.data?.let {
                    mAdapterTopRoute?.setNewData(it)
                    for (re in it) {
                        if (re.status == 1) count++
                    }
                    if (mAdapterTopRoute != null) {
                        tvMyRoute.text = "我的路线（$count/${it.size}）"
                    }

                    // An empty route list hides rvTopRoute entirely.
                    if (it.isNotEmpty()) {
                        rvTopRoute.visibility = View.VISIBLE
                    } else {
                        rvTopRoute.visibility = View.GONE
                    }
                }
            }
            .fail {
                toast(it)
            }.error {
                toast(it)
            }.enqueue(this)
    }

    /**
     * 如果提交了新的路线，添加或编辑路线，刷新我的路线列表
     */
    fun addOrSaveRoute() {
        // Does nothing when no route is pending or when no request body is built from it; on
        // failure mRoute is kept, and on success it is cleared before both lists are reloaded.
        mRoute?.let {
            val body = APIHelper.getRequestBody(it)
            body?.let {
                APIService.get().routeSave(it).ok {
                    toast(getString(R.string.do_ok))
                    mRoute = null
                    initData()
                }.fail {
                    toast(it)
                }.error {
                    toast(it)
                }.enqueue(this@DistriMatchFragment)
            }
        }
    }

    /**
     * 检测是否登录
     */
    private fun checkLogin(): Boolean {
        // When not logged in, shows a tip, opens the login screen and returns false, so the caller
        // skips its action.
        if (AccountUtils.isLogin()) {
            return true
        }
        toast(getString(R.string.need_login_tip))
        findNavController().navigate(R.id.action_mainFragment_to_LoginFragment, null)
        return false
    }

    /**
     * Always reports false for this fragment.
     */
    override fun isRootUI(): Boolean {
        return false
    }

    /**
     * 获取匹配货源列表信息
     */
    private fun getDistributionList() {

        // finishRefresh is called on success, failure and error alike, so the pull-to-refresh
        // indicator stops whatever the result.
        APIService.get().getDistributionList("1")
            .ok {
                mAdapterNoWarranty?.setNewData(it?.data)
                smartRefreshLayout.finishRefresh(true)
            }.fail {
                toast(it)
                smartRefreshLayout.finishRefresh(true)
            }.error {
                toast(it)
                smartRefreshLayout.finishRefresh(true)
            }.enqueue(this)
    }

}

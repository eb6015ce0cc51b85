/*
 * Shows a paged, filterable list of consignors from the server, with pull-to-refresh, load-more, a
 * dial button and a detail link on each row. initView wires four header controls: loading city,
 * unloading city, sort and a category filter panel. Only one floating panel is open at a time, and
 * hideFloatAll closes them all and, unless told otherwise, reloads page 1 through initFirstPage.
 * initData copies the header texts and the filter adapter's choice into the m* fields, rebuilds
 * the filter panel through getStaticConSignData, and requests page mPage; the reply either
 * replaces or extends the row adapter's list. mPage is the shared cursor: each filter change and
 * refresh sets it to 1, and each successful reply sets it to one past the page served.
 */
package com.obbelix.easytransport.consignment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.umeng.analytics.MobclickAgent

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.CityInfo2021
import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.curr_pro_unique.bean.ConsignorDetail
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.view.FilterAdapter
import rex.ibaselibrary.view.JDCityView

class ConsignmentPartFragment : BaseMainFragment() {

    /**
     * Row adapter built in initView; initData's replies fill it through setNewData for page 1 and
     * addData for later pages.
     */
    var mAdapterConsignmentPart: BaseQuickAdapter<ConsignorDetail, BaseViewHolder>? = null
    /**
     * Category filter panel; initData reads its current choice as the business type and then
     * replaces its data with a freshly built list.
     */
    var mFilterAdapter: FilterAdapter? = null
    /**
     * Counters written only by getStaticConSignData, which resets both to 0 on every call.
     */
    var optionIdC = 0
    var sortIdC = 0
    /**
     * Next page to request; while it is 1, the next successful reply replaces the list instead of
     * appending to it.
     */
    var mPage = 1
    /**
     * Request parameters, overwritten from the header views at the start of every initData call; a
     * cleared header is sent as an empty string.
     */
    var mCity = ""
    var mRoute = ""
    var mBizType = ""
    var mSort = ""

    override fun initView() {
        // Starts paging afresh, so the first reply after the view is built replaces the list.
        mPage = 1

        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        // The help number is read once here and dialed by the help button after an analytics event
        // is logged.
        val phoneHelp = getString(com.rexpq.truck.R.string.help_phone_num)
        requireView().findViewById<TextView>(R.id.tvCallHelp).setOnClickListener {
            MobclickAgent.onEvent(
                activity,
                "id_contact_customer_service"
            );
            callPhone(phoneHelp)
        }

        // Creates mFilterAdapter before any listener below can reach it through hideFloatAll or
        // initData.
        initFilterRy()

        // The up arrow marks the header whose panel is open; setCompoundDrawables draws with the
        // drawable's own bounds, so they must be set first or the arrow has no size.
        val drawableUp = resources.getDrawable(com.rexpq.truck.R.mipmap.arr_up_blue_filter)
        drawableUp.setBounds(
            0,
            0,
            drawableUp.getIntrinsicWidth(),
            drawableUp.getIntrinsicHeight()
        )
        // Toggles the shared city picker. If it is open, which can be from either city header,
        // everything closes and page 1 reloads. Otherwise the other panels close without a reload,
        // this header's arrow points up, and callType records this view's id so the result handler
        // knows which header to fill.
        requireView().findViewById<TextView>(R.id.tvFilterCityFrom).setOnClickListener {
            val map:HashMap<String,Any> = HashMap<String,Any>()
            map["type"] = "装货城市";
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map);

            if (requireView().findViewById<JDCityView>(R.id.jdCityView).getVisibility() == View.VISIBLE) {
                hideFloatAll()
            } else {
                hideFloatAll(false)
                requireView().findViewById<TextView>(R.id.tvFilterCityFrom)
                    .setCompoundDrawables(null, null, drawableUp, null)
                requireView().findViewById<JDCityView>(R.id.jdCityView).visibility = View.VISIBLE
                requireView().findViewById<JDCityView>(R.id.jdCityView).callType = it.id
            }
        }

        // Same toggle as the loading city header. Both headers share one JDCityView and are told
        // apart only by callType.
        requireView().findViewById<TextView>(R.id.tvFilterCityTo).setOnClickListener {
            val map:HashMap<String,Any> = HashMap<String,Any>();
            map["type"] = "卸货城市";
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map);

            if (requireView().findViewById<JDCityView>(R.id.jdCityView).getVisibility() == View.VISIBLE) {
                hideFloatAll()
            } else {
                hideFloatAll(false)
                requireView().findViewById<TextView>(R.id.tvFilterCityTo)
                    .setCompoundDrawables(null, null, drawableUp, null)
                requireView().findViewById<JDCityView>(R.id.jdCityView).visibility = View.VISIBLE
                requireView().findViewById<JDCityView>(R.id.jdCityView).callType = it.id
            }
        }

        requireView().findViewById<JDCityView>(R.id.jdCityView)
            .setOnResult(object : rex.ibaselibrary.view.JDCityView.OnResult {
                override fun result(address: List<CityInfo2021.BaseBean>?) {
                    // Only the second entry of the picked address is used, and its name becomes
                    // the header text. A null list or an entry with an empty code clears both city
                    // headers, so clearing either pick drops the loading and unloading filters
                    // together.
                    if (address!=null && !TextUtils.isEmpty(address[1].code)) {
                        if (requireView().findViewById<JDCityView>(R.id.jdCityView).callType == requireView().findViewById<TextView>(
                                R.id.tvFilterCityFrom
                            ).id
                        ) {
                            requireView().findViewById<TextView>(R.id.tvFilterCityFrom).text =
                                address[1].name
                        } else if (requireView().findViewById<JDCityView>(R.id.jdCityView).callType == requireView().findViewById<TextView>(
                                R.id.tvFilterCityTo
                            ).id
                        ) {
                            requireView().findViewById<TextView>(R.id.tvFilterCityTo).text =
                                address[1].name
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tvFilterCityFrom).text = ""
                        requireView().findViewById<TextView>(R.id.tvFilterCityTo).text = ""
                    }
                    mPage = 1
                    initData()
                    hideFloatAll()
                }
            })

        // Row binding: each optional field (intro, dial count, address, phone, route) shows or
        // hides its view on every bind, so a recycled holder never keeps another row's content.
        mAdapterConsignmentPart =
            object : BaseQuickAdapter<ConsignorDetail, BaseViewHolder>(com.rexpq.truck.R.layout.item_consignment_part_rv, null) {
                override fun convert(helper: BaseViewHolder, data: ConsignorDetail) {
                    helper.getView<TextView>(R.id.tvName).text = data.name.toString()


                    val info = data.intro
                    if (info != null) {
                        helper.getView<View>(R.id.tvCarDesInfo).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tvCarDesInfo).text = info
                    } else {
                        helper.getView<View>(R.id.tvCarDesInfo).visibility = View.GONE
                    }

                    // For example, dialTotal 12 shows "12" followed by the contacted label; 0 or
                    // less hides the whole badge.
                    if (data.dialTotal > 0) {
                        helper.getView<View>(R.id.llDialHot).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tvDialTotal).text =
                            data.dialTotal.toString() + "人联系过"
                    } else {
                        helper.getView<View>(R.id.llDialHot).visibility = View.GONE
                    }

                    val posInfo = data.address
                    if (posInfo != null) {
                        helper.getView<View>(R.id.llPosition).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tvLocation).text = posInfo
                    } else {
                        helper.getView<View>(R.id.llPosition).visibility = View.GONE
                    }

                    bindImageHeader(helper.getView<ImageView>(R.id.civIcon), data.head)

                    // Rows without a phone drop the click listener a recycled holder already had.
                    if (data.phone != null) {
                        helper.getView<View>(R.id.ivCallPhone).setOnClickListener {
                            callPhone(data.phone)
                        }
                    } else {
                        helper.getView<View>(R.id.ivCallPhone).setOnClickListener(null)
                    }

                    // Route chips are rebuilt on every bind; clearing the container first keeps a
                    // recycled holder from piling up chips. Without the container the rest of the
                    // binding is skipped.
                    val groupRoute = helper.getView<LinearLayout>(R.id.llPositionContainer)
                    if (groupRoute != null) {
                        groupRoute.removeAllViews()
                    } else {
                        return
                    }

                    val route = data.route
                    // A null or empty route leaves the chip container empty.
                    if (route == null || route.isEmpty()) {
                        return
                    }

                    if (route.contains(",")) {
                        // Empty segments from doubled or trailing commas are skipped and do not
                        // count toward the limit. For example, "A,B,,C,D,E,F" gives A, B, C, D,
                        // then E is shown as "..." when childCount is 4, and F is dropped because
                        // childCount is already 5.
                        val splitedStr = route.split(",")
                        for (position in splitedStr) {

                            if (TextUtils.isEmpty(position)) {
                                continue
                            }

                            val itemGroup =
                                View.inflate(activity, com.rexpq.truck.R.layout.item_position_ll_gray, null)
                            val tvCity = itemGroup.findViewById<TextView>(R.id.tvCity)

                            // show at most four cities, then a trailing "..."
                            if (groupRoute.childCount < 4) {
                                tvCity.text = position
                                groupRoute.addView(itemGroup)
                            } else if (groupRoute.childCount == 4) {
                                tvCity.text = "..."
                                groupRoute.addView(itemGroup)
                            }
                        }
                    } else {
                        // A route with no comma becomes a single chip, whatever its length.
                        val itemGroup = View.inflate(activity, com.rexpq.truck.R.layout.item_position_ll_gray, null)
                        val tvCity = itemGroup.findViewById<TextView>(R.id.tvCity)
                        tvCity.text = data.route
                        groupRoute.addView(itemGroup)
                    }

                }
            }

        // The row list is vertical and backed by the adapter built above.
        requireView().findViewById<RecyclerView>(R.id.rvConsignmentPart).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvConsignmentPart).adapter =
            mAdapterConsignmentPart

        // Pull-to-refresh restarts at page 1. Load-more keeps mPage, which the last successful
        // reply already moved past the page it served.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPage = 1
            initData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadmoreListener {
            initData()
        }


        // Opens or closes the sort panel. Neither branch reloads, so closing it from the header
        // keeps the current list. Choosing an option below copies its label into this header, and
        // hideFloatAll then reloads page 1, with initData sending that header text as mSort.
        requireView().findViewById<TextView>(R.id.tvFilterSort).setOnClickListener {
            val map:HashMap<String,Any> = HashMap<String,Any>()
            map["type"] = "排序";
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map);

            if (requireView().findViewById<LinearLayout>(R.id.llSortUI).getVisibility() == View.VISIBLE) {
                hideFloatAll(false)
            } else {
                hideFloatAll(false)
                requireView().findViewById<LinearLayout>(R.id.llSortUI).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvFilterSort)
                    .setCompoundDrawables(null, null, drawableUp, null)
            }
        }
        requireView().findViewById<TextView>(R.id.tvSort1).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvFilterSort).text =
                requireView().findViewById<TextView>(R.id.tvSort1).text
            hideFloatAll()

        }
        requireView().findViewById<TextView>(R.id.tvSort2).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvFilterSort).text =
                requireView().findViewById<TextView>(R.id.tvSort2).text
            hideFloatAll()
        }

        // Done closes the panels and reloads page 1 with the panel's current choice. Reset only
        // clears the choices inside the panel, and the list follows on the next reload.
        requireView().findViewById<TextView>(R.id.tvFilterDone).setOnClickListener {
            hideFloatAll()
        }
        requireView().findViewById<TextView>(R.id.tvFilterReset).setOnClickListener {
            mFilterAdapter?.reset()
        }
        // The filter header closes its open panel and reloads page 1; otherwise it opens the panel
        // alone with an up arrow.
        requireView().findViewById<TextView>(R.id.tvFilterScreen).setOnClickListener {
            val map:HashMap<String,Any> = HashMap<String,Any>()
            map["type"] = "筛选";
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map);

            if (requireView().findViewById<LinearLayout>(R.id.llFilterUI).getVisibility() == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llFilterUI).visibility = View.GONE
                hideFloatAll()
            } else {
                hideFloatAll(false)
                requireView().findViewById<TextView>(R.id.tvFilterScreen).setCompoundDrawables(null, null, drawableUp, null)
                requireView().findViewById<LinearLayout>(R.id.llFilterUI).visibility = View.VISIBLE
            }
        }

        // A row tap opens the detail screen, passing the consignor id under Constants.DATA as a
        // Serializable.
        mAdapterConsignmentPart?.onItemClickListener =
            (object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    i: Int
                ) {
                    // The position indexes the adapter's own list, and the cast holds because this
                    // adapter holds only ConsignorDetail items.
                    val data = adapter!!.data
                    val item = data?.get(i) as ConsignorDetail
                    val bundle = Bundle()
                    bundle.putSerializable(Constants.DATA, item.id)
                    Navigation.findNavController(view)
                        .navigate(R.id.action_ConsignmentPartFragment_to_Detail, bundle)
                }
            })
    }

    private fun initFilterRy() {
        mFilterAdapter = FilterAdapter()
        // The filter adapter supplies its own layout manager.
        requireView().findViewById<RecyclerView>(R.id.rvFilter).adapter = mFilterAdapter
        requireView().findViewById<RecyclerView>(R.id.rvFilter).layoutManager =
            mFilterAdapter?.getFilterManager()
    }

    /**
     * Closes all three floating panels and turns all four header arrows down. The default isUpdate
     * reloads page 1; false is passed when another panel is about to open, so no request is made
     * for the switch.
     */
    private fun hideFloatAll(isUpdate: Boolean = true) {
        val drawableDown = resources.getDrawable(com.rexpq.truck.R.mipmap.arr_down_gray_filter)
        drawableDown.setBounds(
            0,
            0,
            drawableDown.getIntrinsicWidth(),
            drawableDown.getIntrinsicHeight()
        )

        requireView().findViewById<LinearLayout>(R.id.llFilterUI).visibility = View.GONE
        requireView().findViewById<JDCityView>(R.id.jdCityView).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSortUI).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvFilterScreen)
            .setCompoundDrawables(null, null, drawableDown, null)
        requireView().findViewById<TextView>(R.id.tvFilterCityFrom)
            .setCompoundDrawables(null, null, drawableDown, null)
        requireView().findViewById<TextView>(R.id.tvFilterCityTo)
            .setCompoundDrawables(null, null, drawableDown, null)
        requireView().findViewById<TextView>(R.id.tvFilterSort)
            .setCompoundDrawables(null, null, drawableDown, null)

        if (isUpdate) {
            initFirstPage()
        }
    }

    /**
     * Resetting mPage before initData is what makes the next reply replace the list instead of
     * appending to it.
     */
    private fun initFirstPage() {
        mPage = 1
        initData()
    }


    override fun getLayoutId(): Int {
        return com.rexpq.truck.R.layout.fragment_consignment_part_c
    }

    override fun initData() {
        // Header texts go straight into the request, so the sort label and the picked city names
        // are sent exactly as shown.
        mCity = requireView().findViewById<TextView>(R.id.tvFilterCityFrom).text.toString()
        mRoute = requireView().findViewById<TextView>(R.id.tvFilterCityTo).text.toString()
        mSort = requireView().findViewById<TextView>(R.id.tvFilterSort).text.toString()
        mBizType = mFilterAdapter?.getCurrChooseStrResult() ?: ""

        // The panel data is rebuilt on every request, with the current choice passed in, so the
        // selection carries into the new list.
        mFilterAdapter?.setNewData(
            getStaticConSignData(
                mFilterAdapter?.carType,
                mFilterAdapter?.getCurrChooseStrResult(),
                false
            )
        )

        // The reply is placed by the page it was asked for: a picker result reloads page 1 twice,
        // and neither reply may append to the other.
        val page = mPage
        val api = APIService.get().consignorList(
            page, mCity, mRoute, mBizType, mSort
        )




        // On success the page counter moves past the page asked for, so page 1 results replace the
        // list and later pages are appended; a refresh or any filter change must reset mPage to 1
        // before calling initData or the next request fetches the wrong page.
        api.ok(Observer { response: ApiResponse<List<ConsignorDetail>>? ->
            if (page>1) {
                // On a later page, non-null data is appended; a reply with null data ends
                // load-more as unsuccessful.
                val data = response?.data
                if (data != null) {
                    mAdapterConsignmentPart?.addData(data)
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadmore(true) == null
                    ) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishLoadmore(false)
                    }
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishLoadmore(false)
                }
            } else {
                // On page 1 the list is replaced; a null response passes null to setNewData.
                mAdapterConsignmentPart?.setNewData(if(response==null) null else response.data)
            }

            // Set from the captured page rather than incremented, so two overlapping page-1
            // replies both leave mPage at 2, and a reply for page 3 leaves it at 4.
            mPage = page + 1
            // finishRefresh runs on every success, including load-more replies.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh(true)
        }).fail(Observer { s: String? ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh(true)
            // Fail and error are handled alike: both spinners stop and the message is shown. mPage
            // is unchanged, so the next load-more asks for the same page again.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishLoadmore(true)
            toast(s)
        }).error(Observer { s: String? ->
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishLoadmore(true)
            toast(s)
        }).enqueue(this)

    }

    /**
     * 获取静态承运范围筛选数据
     */
    fun getStaticConSignData(
        carType: String? = null,
        currChoose: String? = null,
        isOnlyCar: Boolean = false
    ): List<CommonFilterBean> {
        // Each call resets both counters to 0; sortIdC becomes 1 when the category section is
        // added.
        sortIdC = 0
        optionIdC = sortIdC

        val dataList = ArrayList<CommonFilterBean>()

        // With isOnlyCar true the list comes back empty. initData always passes false, so the
        // panel gets one section: twelve category labels under a section title, built by
        // getOneSortList together with 99 and the current choice.
        if (!isOnlyCar) {
            sortIdC++
            dataList.addAll(
                getOneSortList(
                    arrayListOf(
                        "钢铁",
                        "煤炭",
                        "矿石",
                        "肥料",
                        "蔬菜",
                        "水果",
                        "粮油",
                        "饲料",
                        "机械",
                        "化工品",
                        "五金建材 ",
                        "百货"
                    ),
                    "承运范围",

                    99,
                    currChoose
                )
            )
        }

        return dataList
    }
}

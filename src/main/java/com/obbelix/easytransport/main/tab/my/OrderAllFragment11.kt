/*
 * Shows the user's transport orders in four pages: all, to be confirmed, in transportation and
 * finished, with a RadioGroup of tabs kept in step with a ViewPager. Each page is a RecyclerView
 * built on first use and cached by page index, and it shows an adapter that initData creates and
 * caches under the same index. Each refresh fetches the whole list in one request, puts all of it
 * on page 0 and sorts it by status into pages 1 to 3, writing each count into its tab label.
 * initData must fill the adapter map before the pager builds a page, or that cached RecyclerView
 * keeps a null adapter.
 */
package com.obbelix.easytransport.main.tab.my

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.obbelix.easytransport.main.chat.ChatOneFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.OrderDetailV2
import rex.ibaselibrary.curr_pro_unique.bean.OrderDetailV2.Status
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils

class OrderAllFragment11 : BaseMainFragment() {

    override fun initView() {
        // Pull to refresh refetches the full list, and load-more is turned off because that single
        // request already returns every order.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                resetAllData()
            }
        })

        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadmore(false)

        view!!.findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish(v)
            }
        })
        if (arguments != null)
            // The page picked here is only applied when initData runs; without arguments it stays
            // at page 0.
            mFirstIndex = requireArguments().getInt(Constants.INDEX, 0)

        // The page count is the number of radio buttons, so adding a tab adds a page. destroyItem
        // only detaches the view, and mRyMap keeps it, so a page scrolled back into view is
        // reattached with its data.
        view!!.findViewById<ViewPager>(R.id.viewpagerOrder).adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return requireView().findViewById<RadioGroup>(R.id.rgOrder).childCount
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // getRy returns null when no activity is attached, and the assertion then throws.
                val mView = getRy(position)!!
                container.addView(mView)
                return mView
            }
        };
        view!!.findViewById<ViewPager>(R.id.viewpagerOrder).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Checking the button fires onCheckedChanged, which sets the same page again and ends
            // the cycle. The first three tabs scroll the strip to its start, and later tabs scroll
            // it to the button's x position.
            override fun onPageSelected(position: Int) {
                val mChild = getRbByPosition(position)
                mChild.isChecked = true
                if (position < 3) {
                    requireView().findViewById<HorizontalScrollView>(R.id.hsv).smoothScrollTo(0, 0)
                } else {
                    requireView().findViewById<HorizontalScrollView>(R.id.hsv).smoothScrollTo(mChild.x.toInt(), 0)
                }
            }
        })
        requireView().findViewById<RadioGroup>(R.id.rgOrder).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // An unknown button id falls back to page 0.
                index = 0
                when (checkedId) {
                    R.id.rb0 -> index = 0
                    R.id.rb1 -> index = 1
                    R.id.rb2 -> index = 2
                    R.id.rb3 -> index = 3
                }

                requireView().findViewById<ViewPager>(R.id.viewpagerOrder).currentItem = index
            }
        })

    }

    /**
     * The position must be below the group's child count, and the cast needs every child to be a
     * RadioButton.
     */
    fun getRbByPosition(position: Int): RadioButton {
        return requireView().findViewById<RadioGroup>(R.id.rgOrder).getChildAt(position) as RadioButton
    }

    /**
     * This fires each time the fragment becomes visible. Each call resets the titles and
     * refetches.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            LogUtils.log(javaClass, "更新数据")
            initData()
        }
    }


    /**
     * Builds the row adapter for one page. Missing truck and company values are set to empty text,
     * because recycled rows would otherwise still show the last order's values.
     */
    private fun getNewAdapter(): BaseQuickAdapter<OrderDetailV2, BaseViewHolder> {
        val mAdaper = object : BaseQuickAdapter<OrderDetailV2, BaseViewHolder>(
            R.layout.item_order_rv,
            null
        ) {
            override fun convert(helper: BaseViewHolder, data: OrderDetailV2) {
                helper.getView<TextView>(R.id.tvName).text = data.nickname.toString()
                helper.getView<TextView>(R.id.tvTime).text = DateUtils.getStringDate(data.createTime)
                // Province, city and county are joined with single spaces, with a trailing space
                // after the last one.
                helper.getView<TextView>(R.id.tvFrom).text = data.fromProvince + " " + data.fromCity + " " + data.fromCounty + " "
                helper.getView<TextView>(R.id.tvTo).text = data.toProvince + " " + data.toCity + " " + data.toCounty + " "
                helper.getView<TextView>(R.id.tvFromExt).text = data.fromAddress.toString()
                helper.getView<TextView>(R.id.tvToExt).text = data.toAddress.toString()

                if (data.truckName != null)
                helper.getView<TextView>(R.id.tvCarCodeInfo).text = data.truckName.toString()
                else helper.getView<TextView>(R.id.tvCarCodeInfo).text = ""

                if (data.company != null)
                    helper.getView<TextView>(R.id.tvCompanyName).text = data.company.toString()
                else helper.getView<TextView>(R.id.tvCompanyName).text = ""

                // A call is made only when the order has a phone number, and the transit id is
                // passed along with it.
                helper.getView<ImageView>(R.id.ivCallPhone).setOnClickListener {
                    val phone = data.phone
                    if (phone != null) {
                        callPhone(phone, data.transitId.toString())
                    }
                }
                // Chat opens only when the order has a user id, going through the nav action from
                // this screen with the order's full name.
                helper.getView<ImageView>(R.id.ivChat).setOnClickListener {
                    val userId = data.userId
                    if (userId != null)
                        ChatOneFragment.start(
                            findNavController(),
                            R.id.action_orderAllFragment_to_ChatOneFragment,
                            userId,
                            data.fullNameDes,
                            "",
                            "订单列表",
                            activity!!
                        )
                }
                val mIcon = helper.getView<ImageView>(R.id.civIcon)
                if (mIcon != null) {
                    bindImageHeader(mIcon, data.head)
                    mIcon.setOnClickListener {
                    }
                }

                // Sets the status text and makes the whole row open the order detail.
                showOrderStatus(data, helper, data)
            }

        }
        // Pages with no orders show the empty view with the order title and content strings.
        setEmptyViewDefault(mAdaper, getString(R.string.empty_order_title),getString(R.string.empty_order_content));
        return mAdaper
    }

    /**
     * index holds the page chosen by the tabs, and mFirstIndex is the page shown each time
     * initData runs.
     */
    private var index = 0
    private var mFirstIndex = 0

    /**
     * Filled in initData; the reply handler reads the labels by page index.
     */
    private var titles: ArrayList<String> = ArrayList()

    /**
     * Keys are page indices as strings, "0" to "3", and mRyMap uses the same keys.
     */
    val mAdaperMap: HashMap<String, BaseQuickAdapter<OrderDetailV2, BaseViewHolder>> =
        HashMap()

    val mRyMap: HashMap<String, RecyclerView> = HashMap()

    /**
     * The ALL bucket only gets orders whose status matches none of the other three. It is never
     * shown, since page 0 gets the full reply.
     */
    val mAllData: HashMap<Status, ArrayList<OrderDetailV2>> =
        HashMap()

    private fun getRy(position: Int): RecyclerView? {

        var rv = mRyMap[position.toString()]
        if (rv == null) {
            if (activity == null) {
                return rv
            }
            rv = RecyclerView(activity!!)
            rv.layoutManager = LinearLayoutManager(context)

            rv.adapter = mAdaperMap[position.toString()]

            mRyMap.put(position.toString(), rv)
        }

        return rv
    }

    private var mOrderObserved = false

    @Synchronized
    override fun initData() {
        // initData runs each time the fragment becomes visible, so the view jumps back to the
        // starting page every time.
        view!!.findViewById<ViewPager>(R.id.viewpagerOrder).currentItem = mFirstIndex

        titles = arrayListOf(
            getString(R.string.all),
            getString(R.string.to_be_confirmed),
            getString(R.string.in_transportation),
            getString(R.string.to_finish)
        )


        // Labels read "title 0" until the reply gives the real counts.
        for (index in 0 until titles.size) {
            getRbByPosition(index).setText(titles[index] + " 0")

            // Made once: the cached RecyclerViews keep the adapter they were built with.
            mAdaperMap.getOrPut(index.toString()) { getNewAdapter() }
        }

        resetAllData()

        // The event payload picks the page to show after the refresh. A value outside 0..3 only
        // triggers the refresh. Observed once, however often initData runs.
        if (mOrderObserved) return
        mOrderObserved = true
        LiveDataBus.get().with(EventConstants.UPDATE_INFO_ORDER, Int::class.java).observe(this, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                resetAllData()
                if (t!! in 0..3) {
                    requireView().findViewById<ViewPager>(R.id.viewpagerOrder).currentItem = t
                }
            }

        })
    }

    @Synchronized
    private fun resetAllData() {
        // Each bucket is replaced with a new empty list before the fetch, and again when its reply
        // arrives, so a refresh never appends the same orders twice.
        mAllData.put(Status.ALL, ArrayList<OrderDetailV2>())
        mAllData.put(Status.CONFIRM, ArrayList<OrderDetailV2>())
        mAllData.put(Status.TRANSPORTATION, ArrayList<OrderDetailV2>())
        mAllData.put(Status.FINISH, ArrayList<OrderDetailV2>())
        getAllOrderList()
    }

    private fun getAllOrderList() {
        // The waiting dialog is shown before the request, and every outcome below closes it
        // through disAll.
        showWaiting()
        APIService.get().getTransitListV2().ok(object : Observer<ApiResponse<List<OrderDetailV2>>> {
            override fun onChanged(t: ApiResponse<List<OrderDetailV2>>?) {
                // Each reply fills fresh buckets, so two fetches in flight do not add up.
                for (key in mAllData.keys.toList()) mAllData[key] = ArrayList()
                if (t != null && t.data != null) {
                    val mData: List<OrderDetailV2> = t.data!!
                    LogUtils.log(mData.javaClass, "getTransitList:" + mData.size)
                    // Page 0 shows the whole reply and its size. If the reply or its data is null,
                    // this step is skipped, so page 0 keeps its old list and label while pages 1
                    // to 3 drop to zero.
                    mAdaperMap.get("0")?.setNewData(mData)
                    getRbByPosition(0).setText(titles[0] + " " + mData.size)

                    // Example: five orders, two to confirm, one in transit, one finished and one
                    // with some other status, give "All 5" and counts of 2, 1 and 1; the fifth
                    // goes only into the hidden ALL bucket.
                    for (mTemp in mData) {
                        mAllData.get(
                            if (mTemp.status == Status.TRANSPORTATION.status) Status.TRANSPORTATION
                            else if (mTemp.status == Status.CONFIRM.status) Status.CONFIRM else if (mTemp.status == Status.FINISH.status) Status.FINISH else Status.ALL
                        )?.add(mTemp)

                    }
                }
                for ((key, mData) in mAllData) {
                    // ALL maps to -1, and the check below also leaves out page 0, so only pages 1
                    // to 3 are updated here.
                    val mIndex = if (key == Status.CONFIRM) 1
                    else if (key == Status.TRANSPORTATION)
                        2
                    else if (key == Status.FINISH) 3 else -1

                    if (mIndex > 0) {
                        mAdaperMap.get(mIndex.toString())?.setNewData(mData)
                        getRbByPosition(mIndex).setText(titles[mIndex] + " " + mData.size)
                    }
                }
                disAll()
            }
        }).fail(object : Observer<String> {
            // Failure and error both show the message and end the refresh. The adapters still hold
            // the lists they were given before, so the pages keep what they showed.
            override fun onChanged(t: String?) {
                toast(t.toString())
                disAll()
            }
        })
            .error(object : Observer<String> {
            override fun onChanged(t: String?) {
                toast(t.toString())
                disAll()
            }
        })
            .enqueue(this)
    }

    fun disAll() {
        // The refresh header closes after a 500 ms delay.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
        dismissWaiting()
    }

    /**
     * At the call site order and data are the same object; order must not be null.
     */
    internal fun showOrderStatus(order: OrderDetailV2?, helper: BaseViewHolder, data: OrderDetailV2) {
        helper.itemView.setOnClickListener { view1: View -> goDetail(data, view1) }

        helper.getView<TextView>(R.id.tvOrderStatus).setText(order!!.statusDes)
    }

    private fun goDetail(data: OrderDetailV2?, view: View) {
        val bundle = Bundle()
        // The detail screen gets the transit id as a string under Constants.TRANSIT_ID.
        bundle.putString(Constants.TRANSIT_ID, data!!.transitId.toString())
        Navigation.findNavController(view).navigate(R.id.action_orderAllFragment_to_orderDetailFragment, bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_all
    }
}

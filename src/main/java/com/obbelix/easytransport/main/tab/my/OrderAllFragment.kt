/*
 * Shows the user's orders in four tabs: each radio button in rgOrder is paired with a ViewPager
 * page, and each page holds a RecyclerView that is built lazily and fed by its own adapter. Both
 * the list and the adapter are keyed by the tab index as a string. Checking a button moves the
 * pager, and paging checks the button, so either control drives the other. getOrderList reads the
 * current page, picks that tab's page counter and status code, then fills or extends the matching
 * adapter, while getUserCenter writes order counts into the button labels. initData runs whenever
 * the menu becomes visible and reloads both.
 */
package com.obbelix.easytransport.main.tab.my

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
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

import kotlinx.android.synthetic.main.fragment_order_all.view.*

import rex.ibaselibrary.curr_pro_unique.bean.OrderDetailV2
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils

class OrderAllFragment : BaseMainFragment() {
    /**
     * Zero-based page counters for tabs 0 to 3; a refresh sets the tab's counter back to 0, and
     * each load-more raises it by one before the request is sent.
     */
    var mPage0 = 0
    var mPage1 = 0
    var mPage2 = 0
    var mPage3 = 0
    /**
     * Tab to open first, read from the INDEX argument (0 when absent) and applied by every
     * initData call.
     */
    private var mFirstIndex: Int = 0
    /**
     * Tab picked by the last radio check; only the check listener writes it.
     */
    private var index: Int = 0

    /**
     * Keyed "0" to "3"; filled at the end of initView, then read by getRy when a page is built and
     * by getOrderList when a reply arrives.
     */
    val mAdaperMap = hashMapOf<String, BaseQuickAdapter<OrderDetailV2, BaseViewHolder>>()
    /**
     * Caches each page's RecyclerView under the same string key, so a page the pager removed and
     * rebuilds gets back the same view and adapter.
     */
    val mRyMap = hashMapOf<String, RecyclerView>()
    val mAllData = hashMapOf<OrderDetailV2.Status, ArrayList<OrderDetailV2>>()

    override fun initView() {
        // Pull-down reloads page 0 of the current tab; pull-up asks for that tab's next page.
        view!!.smartRefreshLayout.setOnRefreshListener { getOrderList(false) }
        view!!.smartRefreshLayout.setOnLoadmoreListener { getOrderList(true) }
        view!!.ivLeft.setOnClickListener { finish(it) }
        arguments?.let {
            mFirstIndex = it.getInt(Constants.INDEX, 0)
        }
        view!!.viewpagerOrder.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                // Page count follows the number of radio buttons, while adapters exist only for
                // indexes 0 to 3.
                return view!!.rgOrder.childCount
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            // Each page is the cached RecyclerView itself, which is why isViewFromObject can
            // compare the view with the returned object directly.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val ry = getRy(position)
                container.addView(ry)
                return ry!!
            }
        }
        view!!.viewpagerOrder.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // When the radio listener caused this page change, the button is already checked, so
            // setting it again fires no second check event.
            override fun onPageSelected(position: Int) {
                val rbByPosition = getRbByPosition(position)
                rbByPosition.isChecked = true
                // Positions 0 to 2 keep the button strip at its start; from 3 on, the strip
                // scrolls to the button's x offset, so a button at x 540 scrolls it 540 pixels.
                if (position < 3) {
                    view!!.hsv.smoothScrollTo(0, 0)
                } else {
                    view!!.hsv.smoothScrollTo(rbByPosition.x.toInt(), 0)
                }
            }
        })
        // Maps the checked id to a tab index; an id other than rb0 to rb3 leaves index at 0.
        view!!.rgOrder.setOnCheckedChangeListener { group, checkedId ->
            index = 0

            when (checkedId) {
                R.id.rb0 -> index = 0
                R.id.rb1 -> index = 1
                R.id.rb2 -> index = 2
                R.id.rb3 -> index = 3
            }
            view!!.viewpagerOrder.currentItem = index
            // A tab is fetched only while its adapter holds no rows, so returning to a loaded tab
            // keeps its list without a new request.
            val size = mAdaperMap[index.toString()]?.data?.size ?: 0
            LogUtils.log(javaClass, "okhttp", "getTransitList tabIndex:$index dataSize:$size")
            if (size <= 0) {
                getOrderList(false)
            }
        }
        // Must be done before the pager builds its pages, since getRy takes each page's adapter
        // from this map.
        for (tabIndex in 0..3) {
            mAdaperMap[tabIndex.toString()] = getNewAdapter()
        }
    }
    fun getRbByPosition(position:Int):RadioButton {
        return view!!.rgOrder.getChildAt(position) as RadioButton
    }

    /**
     * Runs initData each time the fragment becomes visible, so the counts and the current tab's
     * list reload on every return.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (visible) {
            LogUtils.log(javaClass, "更新数据")
            initData()
        }
    }

    private fun getNewAdapter(): BaseQuickAdapter<OrderDetailV2, BaseViewHolder> {
        val adapter = object :
            BaseQuickAdapter<OrderDetailV2, BaseViewHolder>(R.layout.item_order_rv, null) {
            override fun convert(helper: BaseViewHolder, data: OrderDetailV2) {
                helper.getView<TextView>(R.id.tvName).text = data.nickname.toString()
                helper.getView<TextView>(R.id.tvTime).text = DateUtils.getStringDate(data.createTime)
                helper.getView<TextView>(R.id.tvFrom).text =
                    "${data.fromProvince} ${data.fromCity} ${data.fromCounty} "
                helper.getView<TextView>(R.id.tvTo).text =
                    "${data.toProvince} ${data.toCity} ${data.toCounty} "
                helper.getView<TextView>(R.id.tvFromExt).text = data.fromAddress.toString()
                helper.getView<TextView>(R.id.tvToExt).text = data.toAddress.toString()
                helper.getView<TextView>(R.id.tvCarCodeInfo).text = data.truckName.toString()

                // Rows are recycled, so the company text is cleared first; otherwise a row for an
                // order without a company would keep the previous order's name.
                helper.getView<TextView>(R.id.tvCompanyName).text = ""
                data.company?.let {
                    helper.getView<TextView>(R.id.tvCompanyName).text = it.toString()
                }

                // Dial and chat do nothing when the order has no phone or no user id respectively.
                helper.getView<ImageView>(R.id.ivCallPhone).setOnClickListener {
                    data.phone?.let { it1 ->
                        callPhone(it1, data.transitId.toString())
                    }
                }

                helper.getView<ImageView>(R.id.ivChat).setOnClickListener {
                    data.userId?.let {
                        ChatOneFragment.start(
                            findNavController(),
                            R.id.action_orderAllFragment_to_ChatOneFragment,
                            userId = it,
                            nickName = data.fullNameDes,
                            tag = "订单列表",
                            activity = activity ?: throw NullPointerException()
                        )
                    }
                }
                helper.getView<ImageView>(R.id.civIcon)?.let {
                    bindImageHeader(it, data.head)
                    it.setOnClickListener {  }
                }
                showOrderStatus(data, helper, data)

            }
        }.apply {
            setEmptyViewDefault(
                this,
                getString(R.string.empty_order_title),
                getString(R.string.empty_order_content)
            )
        }
        return adapter
    }

    private fun getRy(position: Int): RecyclerView? {
        // Builds and caches a list at most once per position; returns null when nothing is cached
        // and the fragment has no activity.
        var recyclerView = mRyMap.get(position.toString())
        if (recyclerView == null) {
            activity?.let {
                recyclerView = RecyclerView(it)
                recyclerView!!.layoutManager = LinearLayoutManager(context)
                recyclerView!!.adapter = mAdaperMap[position.toString()]
                mRyMap.put(position.toString(), recyclerView!!)
            }
        }
        return recyclerView
    }

    private var mOrderObserved = false

    @Synchronized
    override fun initData() {
        // Jumps the pager back to mFirstIndex before loading, so the getOrderList call below loads
        // that tab.
        view!!.viewpagerOrder.currentItem = mFirstIndex
        mAllData[OrderDetailV2.Status.ALL] = arrayListOf()
        mAllData[OrderDetailV2.Status.CONFIRM] = arrayListOf()
        mAllData[OrderDetailV2.Status.TRANSPORTATION] = arrayListOf()
        mAllData[OrderDetailV2.Status.FINISH] = arrayListOf()
        getUserCenter()
        getOrderList(false)
        // initData runs each time the menu becomes visible; the observer is registered on the
        // first call only, so each event reloads once.
        if (mOrderObserved) return
        mOrderObserved = true
        // The reload below starts before the pager moves, so it loads the tab that was current;
        // moving to the event's tab then checks its button, which loads that tab too if it is
        // empty.
        LiveDataBus.get().with(EventConstants.UPDATE_INFO_ORDER, Int::class.java)
            .observe(this, Observer {
                getUserCenter()
                getOrderList(false)
                if (it in 0..3) {
                    view!!.viewpagerOrder.currentItem = it
                }
            })
    }

    /**
     * Tab 0 shows the sum of the three counts, so 2 to confirm, 5 in transit and 7 done give 14
     * after the first label.
     */
    private fun getUserCenter() {
        val strArray = arrayListOf(
            getString(R.string.all),
            getString(R.string.to_be_confirmed),
            getString(R.string.in_transportation),
            getString(R.string.to_finish)
        )
        AccountUtils.getToken()
        APIService.get().getMyCenterInfo()
            .ok(Observer {
                it?.data?.run {
                    getRbByPosition(0)
                        .text =
                        "${strArray[0]} ${todoConfirmCount + doingTransitCount + doneTransitCount}"
                    getRbByPosition(1)
                        .text =
                        "${strArray[1]} $todoConfirmCount"
                    getRbByPosition(2)
                        .text =
                        "${strArray[2]} $doingTransitCount"
                    getRbByPosition(3)
                        .text =
                        "${strArray[3]} $doneTransitCount"
                }
            })
            .fail(Observer {
                toast(it)
            })
            .error(Observer {
                toast(it)
            })
            .enqueue(this)
    }

    /**
     * Picks the tab from the pager, not from index, so pull-to-refresh and the radio listener both
     * load whatever page is showing.
     */
    private fun getOrderList(isLoadMore: Boolean) {
        val tabIndex = view!!.viewpagerOrder.currentItem
        LogUtils.log(javaClass, "okhttp", "getTransitList tabIndex:$tabIndex")
        var page = 0
        // order status code requested for each tab
        var status = 0
        // Status codes per tab are 0, 1, 3 and 6; a tab outside 0 to 3 would send page 0 with
        // status 0.
        when (tabIndex) {
            0 -> {
                // The apply block stores 0 in the counter and yields 0 as the page; with mPage0 at
                // 2, load-more sends 3 and refresh sends 0.
                page = if (isLoadMore) ++mPage0 else 0.apply {
                    mPage0 = this
                }
                status = 0
            }
            1 -> {
                page = if (isLoadMore) ++mPage1 else 0.apply {
                    mPage1 = this
                }
                status = 1
            }
            2 -> {
                page = if (isLoadMore) ++mPage2 else 0.apply {
                    mPage2 = this
                }
                status = 3
            }
            3 -> {
                page = if (isLoadMore) ++mPage3 else 0.apply {
                    mPage3 = this
                }
                status = 6
            }

        }
        // Each of the three callbacks calls disAll, so the waiting view is hidden whether the
        // request succeeds, fails or errors.
        showWaiting()
        APIService.get().getTransitListV2(page, status).ok(Observer {
            if (it != null) {
                val data = it.data
                if (data != null) {
                    LogUtils.log(data.javaClass, "getTransitList:${data.size}")
                    if (isLoadMore) {
                        // tabIndex is captured when the request is made, so a reply that comes
                        // after the user switched tabs still lands in the tab that asked; a null
                        // body or null data leaves the list unchanged.
                        mAdaperMap[tabIndex.toString()]?.addData(data)
                    } else {
                        mAdaperMap[tabIndex.toString()]?.setNewData(data)
                    }
                }
            }
            disAll()
        })
            .fail(Observer {
                toast(it)
                // Only load-more moved a counter forward, so only a failed load-more rolls it
                // back.
                if (isLoadMore) pageBack(tabIndex)
                disAll()
            })
            .error(Observer {
                toast(it)
                if (isLoadMore) pageBack(tabIndex)
                disAll()
            })
            .enqueue(this)
    }

    /** A failed load-more gives its page back, so the next load-more asks for the same page. */
    private fun pageBack(tabIndex: Int) {
        when (tabIndex) {
            0 -> mPage0--
            1 -> mPage1--
            2 -> mPage2--
            3 -> mPage3--
        }
    }

    /**
     * Ends both the refresh and the load-more animation after 500 ms, whichever one ran, then
     * hides the waiting view.
     */
    fun disAll() {
        view!!.smartRefreshLayout.finishRefresh(500)
        view!!.smartRefreshLayout.finishLoadmore(500)

        dismissWaiting()
    }

    internal fun showOrderStatus(
        order: OrderDetailV2,
        helper: BaseViewHolder,
        data: OrderDetailV2
    ) {
        // A tap anywhere on the row opens the detail screen for that order.
        helper.itemView.setOnClickListener {
            goDetail(data, it)
        }
        helper.getView<TextView>(R.id.tvOrderStatus).apply {
            text = order.statusDes
        }
    }

    private fun goDetail(
        data: OrderDetailV2,
        view: View
    ) {
        val bundle = Bundle()
        // Both ids travel as strings through toString, so a null id arrives as the text null.
        bundle.putString(Constants.TRANSIT_ID, data.transitId.toString())
        bundle.putString(Constants.CARGO_ID, data.cargoId.toString())
        Navigation.findNavController(view)
            .navigate(R.id.action_orderAllFragment_to_orderDetailFragment, bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_all
    }

}

package com.obbelix.easytransport

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.obbelix.easytransport.base.BaseMainFragment
import com.obbelix.easytransport.main.chat.ConversationFragment
import com.obbelix.easytransport.main.tab.ConnectionsFragment
import com.obbelix.easytransport.main.tab.MyFragment
import com.obbelix.easytransport.main.tab.distri.DistributionFragment
import com.obbelix.easytransport.main.tab.match.MatchFragment
import com.obbelix.easytransport.main.tab.source.SourceAllFragment
import com.obbelix.easytransport.main.tab.source.SourceFriendFragment

import rex.ibaselibrary.activity.MainTabAdapter
import rex.ibaselibrary.curr_pro_unique.AddressHelper
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.utils.LiveDataBus

/**
 * 首页: the tab pages, one per bottom tab, in the order of the tab buttons.
 */
class MainFragment : BaseMainFragment() {
    /**
     * Page i of the pager is tab mTabIds[i], so this list and mTabIds must keep the same length
     * and order. A longer list would let onPageSelected index past the end of mTabIds.
     */
    var mFragments: MutableList<Fragment> = mutableListOf(
        SourceAllFragment(), SourceFriendFragment(), MatchFragment(), DistributionFragment(),
        ConnectionsFragment(), ConversationFragment(), MyFragment()
    )
    private val mTabIds = intArrayOf(
        R.id.rbTabSource, R.id.rbTabSourceFriend, R.id.rbTabMatch, R.id.rbTabDistri,
        R.id.rbTabConnections, R.id.rbTabMsg, R.id.rbTabMy
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun initView() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpagerMain)
        requireView().findViewById<RadioGroup>(R.id.rgMainTab).setOnCheckedChangeListener { _, checkedId ->
            val index = mTabIds.indexOf(checkedId)
            // indexOf gives -1 for an id that is not a tab (for example when the group is
            // cleared), and that case is ignored. Passing false switches pages without the scroll
            // animation.
            if (index >= 0) viewPager.setCurrentItem(index, false)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Checking the button runs the group listener above with the same index, which
                // asks the pager for the page it already shows.
                requireView().findViewById<RadioButton>(mTabIds[position]).isChecked = true
            }
        })
    }

    override fun initData() {
        requireView().findViewById<ViewPager>(R.id.viewpagerMain).adapter = MainTabAdapter(childFragmentManager, mFragments)
        // The pages' city pickers (JDCityView, the activity's SimpleCityView) list the area tree loaded here.
        AddressHelper.getInstance().checkInitAndGet(object : AddressHelper.OnAddressResult {
            // There is nothing to do on success; only a failure is shown to the user.
            override fun success() {}

            override fun fail(msg: String) {
                toast(msg)
            }
        }, viewLifecycleOwner)
        // MyFragment posts the number of open orders; it shows as a badge on the My tab. The view
        // is kept and initData runs once (BaseFragment), so both observers live as long as the fragment.
        LiveDataBus.get().with(EventConstants.EVENT_TYPE_UPDATE_ORDER_NUM_ALL, Int::class.java).observe(this, Observer {
            val tvOrderNum = requireView().findViewById<TextView>(R.id.tvMainOrderNum)
            tvOrderNum.text = "$it"
            // The text is set even for null or zero, but the badge is only visible for a count
            // above 0.
            tvOrderNum.visibility = if (it != null && it > 0) View.VISIBLE else View.GONE
        })
        // The login screen posts this when it opens: the account is gone, so the badge goes and
        // the main screen is back on its first tab when the user returns.
        LiveDataBus.get().with(EventConstants.EVENT_LOGOUT).observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvMainOrderNum).visibility = View.GONE
            // Checking the first tab also moves the pager to page 0 through the group listener.
            requireView().findViewById<RadioButton>(mTabIds[0]).isChecked = true
        })
    }
}

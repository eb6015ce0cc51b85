/*
 * Shows two child pages in a ViewPager and keeps them in step with a two-button RadioGroup.
 * initView links radio changes to the pager and to the buttons' text sizes. initData attaches the
 * adapter and a page listener that checks the matching button, so a tap and a swipe end in the
 * same state. initView reads the buttons' sizes once, so it relies on the layout's starting state.
 */
package com.obbelix.easytransport.main.tab.match

import android.util.TypedValue
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import rex.ibaselibrary.activity.MainTabAdapter

class MatchFragment : BaseMainFragment() {
    /**
     * List order sets the page index: position 0 is MatchingFragment and 1 is
     * MatchHistoryFragment, matching the indices used in both listeners below.
     */
    var mFragments: MutableList<BaseMainFragment> =
        mutableListOf( MatchingFragment(), MatchHistoryFragment())
    var mMainTabAdapter: MainTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_match;
    }

    override fun isRootUI(): Boolean {
        return false;
    }

    override fun initView() {
        // Read once from the layout's starting state, with rbHall taken as the selected size and
        // rbRecord as the unselected one; later taps only trade these two values between the
        // buttons.
        val selectSize = requireView().findViewById<RadioButton>(R.id.rbHall).textSize
        val unSelectSize = requireView().findViewById<RadioButton>(R.id.rbRecord).textSize
        val radioGroupTabs = requireView().findViewById<RadioGroup>(R.id.radioGroupDisTri)
        radioGroupTabs.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbHall -> {
                    requireView().findViewById<RadioButton>(R.id.rbHall).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize)
                    requireView().findViewById<RadioButton>(R.id.rbRecord).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        unSelectSize
                    )
                    // Index 0 pairs with rbHall and index 1 with rbRecord; the page listener in
                    // initData relies on the same pairing.
                    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 0
                }
                R.id.rbRecord -> {
                    requireView().findViewById<RadioButton>(R.id.rbRecord).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        selectSize
                    )
                    requireView().findViewById<RadioButton>(R.id.rbHall).setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize)
                    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 1
                }
            }
        }
    }


    override fun initData() {
        mMainTabAdapter = MainTabAdapter(childFragmentManager, mFragments)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = mMainTabAdapter
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Checking a button here fires the RadioGroup listener from initView, which applies
            // the text sizes, so a swipe reuses the tap path.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    requireView().findViewById<RadioButton>(R.id.rbHall).isChecked = true
                }
                else {
                    requireView().findViewById<RadioButton>(R.id.rbRecord).isChecked = true
                    // Moving to the history page also reruns initData on the first fragment in
                    // mFragments.
                    mFragments[0].initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}

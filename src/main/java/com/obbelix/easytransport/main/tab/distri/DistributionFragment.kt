/*
 * Hosts two child pages, a match page and a history page, in a ViewPager switched by a two-button
 * radio group. initView makes the radio buttons move the pager and resize their text, and initData
 * attaches the adapter and makes page swipes check the matching button. Either control therefore
 * keeps the other in step.
 */
package com.obbelix.easytransport.main.tab.distri

import android.util.TypedValue
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.ViewPager

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import rex.ibaselibrary.activity.MainTabAdapter

class DistributionFragment : BaseMainFragment() {
    var mMainTabAdapter: MainTabAdapter? = null
    /**
     * List order sets the pager positions: index 0 is the match page and index 1 is the history
     * page, matching the currentItem values used below.
     */
    var mFragments: List<BaseMainFragment> = mutableListOf(DistriMatchFragment(), DistriHistoryFragment())

    override fun getLayoutId(): Int {
        return R.layout.fragment_distribution
    }

    override fun isRootUI(): Boolean {
        return false
    }

    override fun initView() {
        // Text sizes are read once from the layout: the hall button's starting size is treated as
        // the selected size and the record button's as the unselected size, in pixels.
        val selectSize = requireView().findViewById<RadioButton>(R.id.rbHall).textSize
        val unSelectSize = requireView().findViewById<RadioButton>(R.id.rbRecord).textSize
        // Checking a button swaps the two sizes and moves the pager to that button's page.
        requireView().findViewById<RadioGroup>(R.id.radioGroupDisTri).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                com.rexpq.truck.R.id.rbHall -> {
                    requireView().findViewById<RadioButton>(R.id.rbHall).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize)
                    requireView().findViewById<RadioButton>(R.id.rbRecord).setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize)
                    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 0
                }
                com.rexpq.truck.R.id.rbRecord -> {
                    requireView().findViewById<RadioButton>(R.id.rbRecord).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize)
                    requireView().findViewById<RadioButton>(R.id.rbHall).setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize)
                    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 1
                }
            }
        }
    }

    override fun initData() {
        // The adapter gets childFragmentManager because the pages are nested inside this fragment.
        mMainTabAdapter = MainTabAdapter(childFragmentManager, mFragments)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = mMainTabAdapter
        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 0 checks the hall button and any other position checks the record button;
            // that fires the radio listener, which resizes the text and sets currentItem to the
            // page already shown.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    requireView().findViewById<android.widget.RadioButton>(R.id.rbHall).isChecked = true
                } else {
                    requireView().findViewById<android.widget.RadioButton>(R.id.rbRecord).isChecked = true
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}

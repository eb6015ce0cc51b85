/*
 * Shows the fragment_item_test layout, loads no data, and closes by passing the tapped ivLeft
 * container to the inherited finish.
 */
package com.obbelix.easytransport.main

import android.widget.RelativeLayout

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

class TestFragment : BaseMainFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_item_test
    }

    override fun initData() {

    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener{
            finish(it)
        }
    }
}

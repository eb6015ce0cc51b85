/*
 * Launches the app and checks its main screen: the pager holds 7 pages and opens on page 0 with a
 * SourceAllFragment resumed, and clicking the rbTabMy radio button resumes a MyFragment and moves
 * the pager.
 */
package com.obbelix.easytransport

import android.widget.RadioButton

import androidx.viewpager.widget.ViewPager

import com.obbelix.easytransport.main.tab.MyFragment
import com.obbelix.easytransport.main.tab.source.SourceAllFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun launcherShowsMainScreenWithTabsAndATabSwitchesPage() {
        launch()
        val main = waitForScreen<MainFragment>()
        val pager = main.find<ViewPager>(R.id.viewpagerMain)
        assertEquals(7, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        assertTrue(main.childFragmentManager.fragments.any { it is SourceAllFragment && it.isResumed })

        main.find<RadioButton>(R.id.rbTabMy).performClick()
        waitUntil("my page") { main.childFragmentManager.fragments.any { it is MyFragment && it.isResumed } }
        // Index 6 is the last of the 7 pages counted above.
        assertEquals(6, pager.currentItem)
    }
}

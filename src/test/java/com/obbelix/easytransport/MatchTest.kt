/*
 * Covers the match tab: listening for cargo on the driver's regular places, editing those places,
 * and reviewing cargo the driver has already contacted. Listening state is read from the start
 * button's text and from the receiveCargoPush field on the fake server. The expected list is
 * rebuilt from the server's cargo table and compared in order. The places test saves through the
 * activity-level city picker, then checks the stored route string and a new edit screen. The
 * contacted test makes a call from a cargo detail, which adds a row to the server's calls table,
 * then calls again and reopens the cargo from the history page.
 */
package com.obbelix.easytransport

import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obbelix.easytransport.main.detail.SourceDetailFragment
import com.obbelix.easytransport.main.tab.match.MatchFragment
import com.obbelix.easytransport.main.tab.match.MatchHistoryFragment
import com.obbelix.easytransport.main.tab.match.MatchingEditAddressFragment
import com.obbelix.easytransport.main.tab.match.MatchingFragment
import com.obbelix.easytransport.main.tab.source.SourceAllFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.curr_pro_unique.bean.ContactedListBean
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean

/** Issue 9: listen for matched cargo, edit my regular places, review contacted cargo. */
class MatchTest : AppTest() {

    /** Runs to 南京市 (a regular place in the starting data) and is not listening yet. */
    private val driver = "13900000002"

    @Test
    fun listeningShowsTheCargoOfMyPlacesAndAMatchOpensItsDetail() {
        launch()
        login(driver)
        val matching = matchingPage()
        // Before listening, the list already holds rows while the source list stays hidden.
        // Tapping start reveals it and sets receiveCargoPush to 1 on the server.
        waitUntil("listening state") { matching.textOf(R.id.tvStartMatch) == "开始听单" && rows<GoodsAllListBean>(matching, R.id.rvMatch).isNotEmpty() }
        assertEquals(View.GONE, matching.find<View>(R.id.llSourceList).visibility)

        matching.click(R.id.tvStartMatch)
        waitUntil("listening") { matching.textOf(R.id.tvStartMatch) == "暂停听单" }
        assertEquals(1, server.user(driver)!!["receiveCargoPush"].asInt)
        assertEquals(View.VISIBLE, matching.find<View>(R.id.llSourceList).visibility)
        assertEquals(View.VISIBLE, matching.find<View>(R.id.llNeedSbHeSuan).visibility)

        // what the server holds: open cargo loading or unloading in 南京市, newest first
        val expected = server.table("cargo").map { it.asJsonObject }
            .filter { it["fromCity"].asString == "南京市" || it["toCity"].asString == "南京市" }
            .sortedBy { -it["createTime"].asLong }
        val list = matching.find<RecyclerView>(R.id.rvMatch)
        // Expected ids are cargo with 南京市 at either end, sorted by negated createTime, so newer
        // rows come first. The app's list must hold the same ids in the same order.
        assertEquals(expected.map { it["id"].asInt }, rows<GoodsAllListBean>(matching, R.id.rvMatch).map { it.id })
        // Row 0 is the newest match and row 1 the next newest, and their destinations are checked
        // to match those cargo rows.
        assertEquals("南京市 玄武区", rowText(list, 0, R.id.tvTo))
        assertEquals("南京市 江宁区", rowText(list, 1, R.id.tvTo))

        rowView(list, 0).performClick()
        idle()
        val detail = waitForScreen<SourceDetailFragment>()
        waitUntil("detail loaded") { detail.textOf(R.id.tvTo).isNotEmpty() }
        // The detail shows the province in front of the list's city and district text.
        assertEquals("江苏省 南京市 玄武区", detail.textOf(R.id.tvTo))
    }

    @Test
    fun placesSavedReachTheServerAndShowAgain() {
        // This account has no regular places yet, so the edit screen starts with its no-position
        // view.
        val phone = "13900000021"
        launch()
        login(phone)
        matchingPage().click(R.id.llEditAddress)
        val edit = waitForScreen<MatchingEditAddressFragment>()
        waitUntil("no places yet") { edit.find<View>(R.id.llNoPosition).visibility == View.VISIBLE }

        edit.click(R.id.tvAdd)
        // The multi-city picker is a view held by the activity, not by the edit fragment.
        val cities = activity.simpleCityView
        assertEquals(View.VISIBLE, cities.visibility)
        val provinces = cities.findViewById<RecyclerView>(R.id.rvProvince)
        // The province adapter's data holds plain strings, so indexOf finds 江苏省 directly. The city
        // adapter holds CommonFilterBean items, matched by optionName.
        rowView(provinces, (provinces.adapter as BaseQuickAdapter<*, *>).data.indexOf("江苏省")).performClick()
        idle()
        val cityList = cities.findViewById<RecyclerView>(R.id.rvCity)
        // Both cities are tapped in this order, so both stay selected, and the saved route lists
        // them in that order.
        for (city in listOf("南京市", "苏州市")) {
            val index = (cityList.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as CommonFilterBean).optionName == city }
            rowView(cityList, index).performClick()
            idle()
        }
        cities.findViewById<View>(R.id.tvOk).performClick()
        idle()

        // The server stores the places as one comma-joined string, 南京市,苏州市.
        waitUntil("places saved") { server.user(phone)!!["route"].asString == "南京市,苏州市" }
        assertEquals(View.GONE, cities.visibility)
        assertEquals(listOf("南京市", "苏州市"), places(edit))

        edit.click(R.id.ivLeft)
        matchingPage().click(R.id.tvChangeRoute)
        val again = waitForScreen<MatchingEditAddressFragment>()
        // A different fragment instance is opened, so the two places it lists cannot come from the
        // first screen's state.
        assertTrue(again !== edit)
        waitUntil("places shown again") { places(again) == listOf("南京市", "苏州市") }
        assertEquals(View.GONE, again.find<View>(R.id.llNoPosition).visibility)
    }

    @Test
    fun contactedCargoIsListedCalledAgainAndReopened() {
        launch()
        login(driver)
        // the driver calls the shipper from a cargo's detail
        val sources = tabPage<SourceAllFragment>(R.id.rbTabSource)
        val cargoList = sources.find<RecyclerView>(R.id.rvSource)
        waitUntil("cargo listed") { rows<GoodsAllListBean>(sources, R.id.rvSource).any { it.id == 5004 } }
        // Cargo 5004 can sit anywhere in the source list, so its row index is looked up from the
        // adapter data before clicking.
        rowView(cargoList, rows<GoodsAllListBean>(sources, R.id.rvSource).indexOfFirst { it.id == 5004 }).performClick()
        idle()
        val detail = waitForScreen<SourceDetailFragment>()
        waitUntil("detail loaded") { detail.textOf(R.id.tvTo).isNotEmpty() }
        detail.click(R.id.tvCallPhone)
        // Each call from the app adds one row to the calls table. This first call makes the count
        // 1, and the call again from the history page makes it 2.
        waitUntil("call logged") { server.table("calls").size() == 1 }
        ShadowDialog.getLatestDialog().dismiss()
        detail.click(R.id.ivLeft)

        val match = tabPage<MatchFragment>(R.id.rbTabMatch)
        match.click(R.id.rbRecord)
        var history: MatchHistoryFragment? = null
        waitUntil("history page") {
            // Polls the match tab's child fragments for a resumed history page with a view,
            // because the page switch finishes asynchronously.
            history = match.childFragmentManager.fragments.firstOrNull { it is MatchHistoryFragment && it.isResumed && it.view != null } as MatchHistoryFragment?
            history != null && rows<ContactedListBean>(history!!, R.id.rvRecord).isNotEmpty()
        }
        val records = history!!.find<RecyclerView>(R.id.rvRecord)
        assertEquals(listOf("5004"), rows<ContactedListBean>(history!!, R.id.rvRecord).map { it.cargoId })
        assertEquals("已沟通", rowText(records, 0, R.id.tvStatus))
        assertEquals("宁波市 北仑区", rowText(records, 0, R.id.tvTo))
        // The last-call field is longer than its 最后通话： prefix only once a time has been written
        // after it.
        assertTrue(rowText(records, 0, R.id.tvLastCallTime).length > "最后通话：".length)

        rowView(records, 0).findViewById<View>(R.id.tvCall).performClick()
        waitUntil("second call logged") { server.table("calls").size() == 2 }
        // Both logged calls refer to cargo 5004, so calling again from the history row targets the
        // same cargo.
        assertTrue(server.table("calls").all { it.asJsonObject["cargoId"].asInt == 5004 })
        ShadowDialog.getLatestDialog().dismiss()

        rowView(records, 0).performClick()
        idle()
        val reopened = waitForScreen<SourceDetailFragment>()
        waitUntil("detail loaded") { reopened.textOf(R.id.tvTo).isNotEmpty() }
        assertEquals("浙江省 宁波市 北仑区", reopened.textOf(R.id.tvTo))
    }

    // ---------------------------------------------------------------- helpers

    private fun matchingPage(): MatchingFragment = childPage(tabPage<MatchFragment>(R.id.rbTabMatch))

    /**
     * Reads the option name of each row, one per adapter data item, in list order.
     */
    private fun places(edit: MatchingEditAddressFragment): List<String> {
        val list = edit.find<RecyclerView>(R.id.rvPosition)
        return (0 until (list.adapter as BaseQuickAdapter<*, *>).data.size).map { rowText(list, it, R.id.tvOptionName) }
    }

    /**
     * T is not checked at runtime, so a wrong type argument only fails when an element is used as
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(page: Fragment, listId: Int): List<T> =
        (page.find<RecyclerView>(listId).adapter as BaseQuickAdapter<T, *>).data
}

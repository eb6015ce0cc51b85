/*
 * Drives the distribution tab as a logged-in driver: adding a route with two city picks, disabling
 * it and deleting it, following a shipper-accepted order to its matched cargo and that cargo's
 * detail, and finding an earlier offer in the history page. Each test launches the app, logs in,
 * then reaches a child page of the tab through tabPage and childPage. Checks are made against both
 * the screen and the fake server's tables. Because the app's requests finish asynchronously, every
 * check that depends on them is polled with waitUntil. The private call helper posts straight to
 * the server with the stored token, which lets a test plant the truck and offer data it needs
 * without going through the app.
 */
package com.obbelix.easytransport

import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obbelix.easytransport.main.action.MatchCargoFragment
import com.obbelix.easytransport.main.detail.SourceDetailFragment
import com.obbelix.easytransport.main.tab.distri.DistriHistoryFragment
import com.obbelix.easytransport.main.tab.distri.DistriMatchFragment
import com.obbelix.easytransport.main.tab.distri.DistributionFragment


import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class DistributionTest : AppTest() {
    /**
     * Every test here logs in with this account, and server.acceptOffer is given the same number,
     * so the planted offer and order belong to the logged-in driver.
     */
    private val phone = "13900000001"

    @Test
    fun routeAddedByTwoCityPicksShowsAndADeletedOneGoes() {
        launch()
        login(phone)
        val match = openDistributionPage<DistriMatchFragment>()

        // The add button opens the city picker. The first pickCity sets the origin and the second
        // sets the destination, so the order of the two calls decides which city ends up in
        // fromCity and which in toCity.
        match.click(R.id.tvAddMyRoute)
        pickCity(match, "山东省", "潍坊市")
        pickCity(match, "江苏省", "南京市")
        // The server saves one row per route, so the new route is row 0 of the table.
        waitUntil("route saved") { server.table("routes").size() == 1 }
        val route = server.table("routes")[0].asJsonObject
        assertEquals("潍坊市", route["fromCity"].asString)
        assertEquals("南京市", route["toCity"].asString)
        val routes = match.find<RecyclerView>(R.id.rvTopRoute)
        // Both conditions are needed because the adapter can count the row before it is laid out,
        // and findViewHolderForAdapterPosition returns null until then.
        waitUntil("route listed") { routes.adapter!!.itemCount == 1 && routes.findViewHolderForAdapterPosition(0) != null }
        val row = routes.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("山东省 潍坊市", row.findViewById<TextView>(R.id.tvFrom).text.toString())
        assertEquals("江苏省 南京市", row.findViewById<TextView>(R.id.tvTo).text.toString())
        // The label shows enabled routes over all routes: 1/1 after adding, 0/1 after disabling
        // and 0/0 after deleting.
        assertEquals("我的路线（1/1）", match.textOf(R.id.tvMyRoute))
        @Suppress("UNCHECKED_CAST")   // the first enabled route keeps its main tag when rebound
        (routes.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(routes.findViewHolderForAdapterPosition(0)!!, 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvIsMain).visibility)

        // disable it
        row.findViewById<View>(R.id.ivSelect).performClick()
        // Both the server status and the label must change before edit mode starts, so the delete
        // step always acts on a route that is already disabled.
        waitUntil("route disabled") { server.table("routes")[0].asJsonObject["status"].asInt == 0 && match.textOf(R.id.tvMyRoute) == "我的路线（0/1）" }

        match.click(R.id.tvEditMyRoute)
        // The safe calls treat a missing holder or view as not yet shown, so the poll keeps going
        // instead of throwing.
        waitUntil("delete shown") { routes.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tvDelete)?.visibility == View.VISIBLE }
        routes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvDelete).performClick()
        waitUntil("route deleted") { server.table("routes").size() == 0 && match.textOf(R.id.tvMyRoute) == "我的路线（0/0）" }
        // Once the last route is deleted the list itself is hidden, not merely left empty.
        assertEquals(View.GONE, routes.visibility)
    }

    @Test
    fun noWarrantyOrderListsItsMatchedCargoWhichOpensTheDetail() {
        launch()
        login(phone)
        // The offer is made first and then accepted on the server for this driver, which creates
        // the order that the no-warranty list shows.
        offerAsDriver(5002)
        server.acceptOffer(5002, phone)
        val match = openDistributionPage<DistriMatchFragment>()

        val orders = match.find<RecyclerView>(R.id.rvNoWarranty)
        waitUntil("order listed") { (orders.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        clickRow(orders, 0)
        val cargo = waitForScreen<MatchCargoFragment>()
        val list = cargo.find<RecyclerView>(R.id.rvBaseFragment)
        waitUntil("matched cargo") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        val row = rowView(list, 0)
        assertEquals("潍坊市 潍城区", row.findViewById<TextView>(R.id.tvFrom).text.toString())
        assertEquals("王强", row.findViewById<TextView>(R.id.tvGuestName).text.toString())

        row.performClick()
        idle()
        val detail = waitForScreen<SourceDetailFragment>()
        // The order was made on cargo 5002, but the detail opens cargo 5005. This shows the detail
        // is opened from the matched cargo row, not from the order.
        assertEquals("5005", detail.mCargoId)
    }

    @Test
    fun cargoOfferedOnEarlierIsListedInTheHistory() {
        launch()
        login(phone)
        offerAsDriver(5003)
        val distribution = tabPage<DistributionFragment>(R.id.rbTabDistri)
        // Checking the record button swaps the tab's child page to the history fragment, which
        // childPage then returns.
        distribution.find<RadioButton>(R.id.rbRecord).performClick()
        val history = childPage<DistriHistoryFragment>(distribution)

        val list = history.find<RecyclerView>(R.id.rvRecord)
        waitUntil("offered cargo") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        val row = rowView(list, 0)
        assertEquals("济南市 历城区", row.findViewById<TextView>(R.id.tvFrom).text.toString())
        // The offer on 5003 was never accepted, so its row keeps the 未确认 status.
        assertEquals("未确认", row.findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    // ---------------------------------------------------------------- helpers

    private inline fun <reified T : Fragment> openDistributionPage(): T = childPage(tabPage<DistributionFragment>(R.id.rbTabDistri))

    /**
     * Waits for the picker to become visible, taps the province and then the city, and commits the
     * choice with the picker's done button. idle runs the work that the commit posts.
     */
    private fun pickCity(page: Fragment, province: String, city: String) {
        val picker = page.find<View>(R.id.jdCityView)
        waitUntil("picker shown") { picker.visibility == View.VISIBLE }
        pickArea(picker, province)
        pickArea(picker, city)
        picker.findViewById<View>(R.id.tvFilterDoneCity).performClick()
        idle()
    }

    /**
     * Taps the row at index and lets the looper finish the navigation that the tap starts.
     */
    private fun clickRow(list: RecyclerView, index: Int) {
        rowView(list, index).performClick()
        idle()
    }

    /** An offer the driver made earlier on the cargo, from an approved truck (as the app's offer screen sends it). */
    private fun offerAsDriver(cargoId: Int) {
        val plate = "鲁V12345"
        call("truck/save/v2", json = """{"name":"$plate","type":"厢式货车","length":"9.6"}""")
        server.setTruckStatus(plate, 1)
        // The truck id is not read from the save response. It is looked up by plate in the
        // server's table, and first throws if no truck has that name.
        val truckId = server.table("trucks").map { it.asJsonObject }.first { it["name"].asString == plate }["id"].asString
        // The offer amount is sent as the form value 300000, exactly as written.
        call("offer/save", form = mapOf("cargoId" to "$cargoId", "truckId" to truckId, "offer" to "300000", "priceUnit" to "趟"))
    }

    /**
     * Sends the json body when one is given; otherwise form must be non-null, and its values,
     * though not its keys, are URL-encoded into a & joined body. The test fails unless the
     * response text contains "code":200.
     */
    private fun call(path: String, json: String? = null, form: Map<String, String>? = null) {
        val c = URL(rex.ibaselibrary.BuildConfig.SERVER_URL + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("token", rex.ibaselibrary.utils.AccountUtils.getToken())
        val body = json ?: form!!.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        c.setRequestProperty("Content-Type", if (json != null) "application/json; charset=utf-8" else "application/x-www-form-urlencoded")
        // The request body is written and its stream closed before the response is read.
        c.outputStream.use { it.write(body.toByteArray()) }
        val answer = c.inputStream.bufferedReader().readText()
        assertTrue(answer, answer.contains("\"code\":200"))
    }
}

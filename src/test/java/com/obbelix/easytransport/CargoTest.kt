/*
 * Robolectric tests of the cargo flows on AppTest. They cover filtering the cargo list by loading
 * city and weight, a cargo's detail and its call button, and offers with a chosen truck. They also
 * cover a refused offer and the truck form filled from a scanned vehicle licence. Expected values
 * are read from the server's cargo, trucks, offers and calls tables, and the list adapter's data
 * gives the cargo ids in display order. The helpers open the detail from the list and the offer
 * from the detail, and confirm the truck the choice screen preselects.
 */
package com.obbelix.easytransport

import android.app.Dialog
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript
import com.obbelix.easytransport.main.action.AddOrEditMyCarsFragment
import com.obbelix.easytransport.main.action.ChooseCarFragment
import com.obbelix.easytransport.main.action.OrderFragment
import com.obbelix.easytransport.main.detail.SourceDetailFragment
import com.obbelix.easytransport.main.tab.source.SourceAllFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import rex.ibaselibrary.base.dialog.KeyboardDialog
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.view.CarMaxListView
import rex.ibaselibrary.view.JDCityView

/** Issue 8: browse cargo, a cargo's detail, an offer with a chosen truck. */
class CargoTest : AppTest() {

    /** Has an approved truck (鲁G12345), one in review, and a certified identity in the starting data. */
    private val driver = "13900000002"

    @Test
    fun cityAndWeightFiltersListOnlyMatchingCargo() {
        launch()
        // The cargo list loads without a login.
        val page = sourcePage()
        val list = page.find<RecyclerView>(R.id.rvSource)
        waitUntil("cargo listed") { rows(list).isNotEmpty() }

        // The city picker goes province first, then city, then done.
        page.click(R.id.tvFilterCityFrom)
        val picker = page.find<JDCityView>(R.id.jdCityView)
        pickArea(picker, "山东省")
        pickArea(picker, "潍坊市")
        picker.findViewById<View>(R.id.tvFilterDoneCity).performClick()
        // With the starting data, exactly three rows are loaded in 潍坊市.
        waitUntil("loaded in 潍坊市") { rows(list).size == 3 && rows(list).all { it.fromCity == "潍坊市" } }
        page.click(R.id.tvFilterScreen)
        // The second weight choice is the 5-10 ton range, as the filter label checked below shows.
        page.find<CarMaxListView>(R.id.carMaxListView).findViewById<View>(R.id.tvCarMax2).performClick()
        idle()

        // what the server holds: open cargo loaded in 潍坊市 whose weight range meets 5-10 tons
        val expected = server.table("cargo").map { it.asJsonObject }
            .filter { it["fromCity"].asString == "潍坊市" && it["weightMin"].asDouble <= 10 && it["weightMax"].asDouble >= 5 }
            .map { it["id"].asInt }
        // The ids are compared sorted, so the list order does not affect the match.
        waitUntil("filtered list") { rows(list).map { it.id }.sorted() == expected.sorted() }
        assertEquals("潍坊市", page.textOf(R.id.tvFilterCityFrom))
        assertEquals("5-10吨", page.textOf(R.id.tvFilterScreen))
        // Rows are read in list order; each destination reads city and county separated by a
        // space.
        for (i in expected.indices) {
            val cargo = cargo(rows(list)[i].id)
            assertEquals("${cargo["toCity"].asString} ${cargo["toCounty"].asString}", rowText(list, i, R.id.tvTo))
            assertTrue(rowText(list, i, R.id.tvFrom).startsWith("潍坊市"))
        }
    }

    @Test
    fun detailShowsTheChosenCargoAndCallsItsShipper() {
        launch()
        login(driver)
        val detail = openDetail(5003)
        val cargo = cargo(5003)
        waitUntil("detail shown") { detail.textOf(R.id.tvTo).isNotEmpty() }
        assertEquals("山东省 济南市 历城区", detail.textOf(R.id.tvFrom))
        assertEquals("江苏省 苏州市 昆山市", detail.textOf(R.id.tvTo))
        assertTrue(detail.textOf(R.id.tvCargoDes).startsWith("${cargo["categoryName"].asString} · ${cargo["boxType"].asString}"))
        assertEquals(cargo["msg"].asString, detail.textOf(R.id.tvRemark))
        assertEquals("后天 09:00", detail.textOf(R.id.tvLoadTime))
        assertEquals("单车,需要押车", detail.textOf(R.id.tvTruckCount))
        assertEquals("5200.00元/趟", detail.textOf(R.id.tvExpectPrice))
        assertEquals("李娜", detail.textOf(R.id.tvGuestName))

        // The call button logs one call for this cargo on the server and leaves a dialog showing.
        detail.click(R.id.tvCallPhone)
        waitUntil("call logged") { server.table("calls").size() == 1 }
        assertEquals(5003, server.table("calls")[0].asJsonObject["cargoId"].asInt)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun offerReachesTheServerWithTheChosenTruckAndPrice() {
        launch()
        login(driver)
        val order = openOffer(5001)

        chooseTruck(order)
        assertEquals("鲁G12345", order.textOf(R.id.tvCarLCode))
        order.click(R.id.llChoosePrice)
        val keyboard = ShadowDialog.getLatestDialog() as KeyboardDialog
        // Keys 4, 8, 0, 0 and then confirm give 4800, which the field shows as 4800.0.
        for (key in intArrayOf(R.id.keyFour, R.id.keyEight, R.id.keyZero, R.id.keyZero)) keyboard.press(key)
        keyboard.press(R.id.llConfirm)
        assertEquals("4800.0", order.textOf(R.id.tvExPrice))
        assertEquals("元/吨", order.textOf(R.id.tvPriceUnit))   // the shipper's unit
        order.click(R.id.tvDone)

        waitUntil("back on the main screen") { currentScreen() is MainFragment }
        val offers = server.table("offers")
        assertEquals(1, offers.size())
        val offer = offers[0].asJsonObject
        assertEquals(5001, offer["cargoId"].asInt)
        // The truck id is looked up by plate in the trucks table.
        assertEquals(truckId("鲁G12345"), offer["truckId"].asLong)
        // The server holds 100 times the shown price (4800.0 gives 480000), and the unit is stored
        // as 吨 without 元/.
        assertEquals(480000, offer["offer"].asInt)
        assertEquals("吨", offer["priceUnit"].asString)
    }

    @Test
    fun offerWithoutAPriceIsRefused() {
        launch()
        login(driver)
        val order = openOffer(5001)
        chooseTruck(order)

        // With no price entered, the tap is refused with a toast, the offer screen stays and no
        // offer is stored.
        order.click(R.id.tvDone)
        idle()
        assertEquals("数据填写不完整", ShadowToast.getTextOfLatestToast())
        assertTrue(currentScreen() is OrderFragment)
        assertEquals(0, server.table("offers").size())
    }

    @Test
    fun withNoApprovedTruckTheChoiceScansALicenceIntoTheTruckForm() {
        launch()
        login(driver)
        // After this status change no truck is approved, so the choice screen's button scans a
        // licence instead of confirming a truck.
        server.setTruckStatus("鲁G12345", 0)
        val order = openOffer(5001)
        order.click(R.id.llChooseCar)
        val choose = waitForScreen<ChooseCarFragment>()
        // The scan result is set before the tap that starts the scan.
        WbCloudOcrSDK.setNextVehicleLicenseResult(VehicleLicenseResultOriginal(), VehicleLicenseResultTranscript().apply {
            licensePlateNum = "鲁G24680"; total = "未识别"; authorizedLoadQuality = "10000kg"   // a weight with no digits
        })
        choose.click(R.id.tvChooseCars)

        val form = waitForScreen<AddOrEditMyCarsFragment>()
        waitUntil("scan fields") { form.textOf(R.id.etLicensePlateNum) == "鲁G24680" }
        // The unrecognised total leaves its field empty, and 10000kg becomes 10.0 (10000 / 1000).
        assertEquals("", form.textOf(R.id.etTotalWeight))
        assertEquals("10.0", form.textOf(R.id.etAuthorizedLoadQuality))
    }

    // ---------------------------------------------------------------- helpers

    private fun sourcePage(): SourceAllFragment = tabPage(R.id.rbTabSource)

    /** From the cargo list (logged in), taps the row of this cargo. */
    private fun openDetail(cargoId: Int): SourceDetailFragment {
        // Waits until the cargo is in the adapter data, then taps its row by data index; rowView
        // adds the header rows to that index.
        val list = sourcePage().find<RecyclerView>(R.id.rvSource)
        waitUntil("cargo $cargoId listed") { rows(list).any { it.id == cargoId } }
        rowView(list, rows(list).indexOfFirst { it.id == cargoId }).performClick()
        idle()
        val detail = waitForScreen<SourceDetailFragment>()
        waitUntil("detail loaded") { detail.textOf(R.id.tvFrom).isNotEmpty() }
        return detail
    }

    private fun openOffer(cargoId: Int): OrderFragment {
        openDetail(cargoId).click(R.id.tvOffer)
        return waitForScreen()
    }

    /** Opens the truck choice and confirms the approved truck it preselects. */
    private fun chooseTruck(order: OrderFragment) {
        order.click(R.id.llChooseCar)
        val choose = waitForScreen<ChooseCarFragment>()
        val trucks = choose.find<RecyclerView>(R.id.rvMyCars)
        waitUntil("approved trucks listed") { (trucks.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // Only the approved truck is listed, not the one in review from the starting data.
        assertEquals(listOf("鲁G12345"), (0 until (trucks.adapter as BaseQuickAdapter<*, *>).data.size)
            .map { rowView(trucks, it).findViewById<TextView>(R.id.tvCarNo).text.toString() })
        // The same button confirms the preselected truck and returns to the offer screen.
        choose.click(R.id.tvChooseCars)
        waitUntil("truck chosen") { currentScreen() is OrderFragment && order.textOf(R.id.tvCarLCode) == "鲁G12345" }
    }

    /**
     * Clicks a key view of the keyboard dialog, and idle then runs the work the click posts.
     */
    private fun Dialog.press(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The cast is unchecked; it reads the list adapter's data as cargo rows.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<GoodsAllListBean> =
        (list.adapter as BaseQuickAdapter<GoodsAllListBean, *>).data

    /**
     * first throws when no cargo has this id.
     */
    private fun cargo(id: Int): JsonObject =
        server.table("cargo").map { it.asJsonObject }.first { it["id"].asInt == id }

    /**
     * first throws when no truck has this plate.
     */
    private fun truckId(plate: String): Long =
        server.table("trucks").map { it.asJsonObject }.first { it["name"].asString == plate }["id"].asLong
}

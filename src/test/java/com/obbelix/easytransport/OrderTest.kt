/*
 * Covers the driver's orders from the My page: dashboard figures and badges, the to-confirm tab,
 * the confirm/arrive/unload flow, paying the information fee through WeChat, rating a finished
 * order, and complaints. Earlier steps are planted on the fake server: offerAccepted posts a truck
 * and an offer, then has the server accept it, and finishTransit drives the same status calls the
 * detail screen makes. Results are checked on screen and in server rows filtered to this driver by
 * mine and transit. wechatReturns sends a payment result through the WeChat SDK channel so that
 * the app's result activity receives it as it would from WeChat.
 */
package com.obbelix.easytransport

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.hdgq.locationlib.LocationOpenApi
import com.obbelix.easytransport.main.action.ComplaintFragment
import com.obbelix.easytransport.main.action.EvaluateFragment
import com.obbelix.easytransport.main.action.SubmitOkFragment
import com.obbelix.easytransport.main.detail.OrderDetailFragment
import com.obbelix.easytransport.main.tab.my.OrderAllFragment
import com.rexpq.truck.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.utils.AccountUtils

class OrderTest : AppTest() {

    private val driver = "13900000001"   // seeded driver: balance 500.00, deposit 1000.00, 120 points

    @Test
    fun dashboardShowsAccountFiguresAndOrderBadges() {
        launch()
        login(driver)
        // One accepted offer gives exactly one order awaiting the driver, which shows the
        // to-confirm tip and makes the main badge read 1.
        offerAccepted(5002)
        val my = openMyPage()
        waitUntil("user center") { my.textOf(R.id.tvBalanceNum) == "500.00" }
        assertEquals("1000.00", my.textOf(R.id.tvBondNum))
        assertEquals("120", my.textOf(R.id.tvPointsNum))
        assertEquals(server.user(driver)!!.get("nickname").asString, my.textOf(R.id.tvName))
        assertEquals(View.VISIBLE, my.find<View>(R.id.tipToConfirmed).visibility)
        assertEquals(View.GONE, my.find<View>(R.id.tipTransit).visibility)
        // the main screen's badge on the My tab comes from the dashboard's order count
        val badge = waitForScreen<MainFragment>().find<TextView>(R.id.tvMainOrderNum)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())
    }

    @Test
    fun acceptedOfferShowsUnderToConfirmTab() {
        launch()
        login(driver)
        offerAccepted(5002)
        val orders = openOrders(0)  // the first order entry: 待确认
        // Each tab's label ends with its count. rb1 holds the new order, rb0 also counts it, and
        // rb2 counts none.
        waitUntil("counts") { orders.find<RadioButton>(R.id.rb1).text.endsWith(" 1") }
        assertTrue(orders.find<RadioButton>(R.id.rb1).isChecked)
        assertTrue(orders.find<RadioButton>(R.id.rb0).text.endsWith(" 1"))
        assertTrue(orders.find<RadioButton>(R.id.rb2).text.endsWith(" 0"))
        val row = waitForRow(orders, 1)
        assertEquals("待司机确认", row.findViewById<TextView>(R.id.tvOrderStatus).text.toString())
        // The plate built in offerAccepted is 鲁G plus 10000 + cargoId, so cargo 5002 gives
        // 鲁G15002.
        assertEquals("鲁G15002", row.findViewById<TextView>(R.id.tvCarCodeInfo).text.toString())
    }

    @Test
    fun confirmingArrivingAndUnloadingMoveTheOrderOn() {
        launch()
        login(driver)
        val transitId = offerAccepted(5002)   // this cargo asks no information fee
        val detail = openDetail(0, 1)
        waitUntil("detail") { detail.textOf(R.id.tvTitle) == "待确认订单" }

        // Confirming sets the transit's status to 3 and shows the arrival button.
        detail.click(R.id.tvConfirm2)
        clickDialog(R.id.tvConfirm)
        waitUntil("confirmed") { detail.textOf(R.id.tvTitle) == "运输中" }
        assertEquals(3, transit(transitId).get("status").asInt)
        assertEquals("确认到达出发地", detail.textOf(R.id.tvChangeTruckStatus))

        // Each tap on the button moves deliverStatus one step: 3 at the origin, 5 at the
        // destination, and 6 after unloading, which also sets status to 6 and hides the button.
        detail.click(R.id.tvChangeTruckStatus)
        waitUntil("at origin") { detail.textOf(R.id.tvChangeTruckStatus) == "确认到达目的地" }
        assertEquals(3, transit(transitId).get("deliverStatus").asInt)
        // the position is reported to the freight platform from the loading place on
        assertTrue(LocationOpenApi.getRunningShippingNotes().any { it.shippingNoteNumber == "$transitId" })

        detail.click(R.id.tvChangeTruckStatus)
        waitUntil("at destination") { detail.textOf(R.id.tvChangeTruckStatus) == "确认卸货完毕" }
        assertEquals(5, transit(transitId).get("deliverStatus").asInt)
        // Reaching the destination removes this transit from the running shipping notes.
        assertTrue(LocationOpenApi.getRunningShippingNotes().none { it.shippingNoteNumber == "$transitId" })

        detail.click(R.id.tvChangeTruckStatus)
        waitUntil("unloaded") { detail.textOf(R.id.tvTitle) == "运输完成" }
        assertEquals(View.GONE, detail.find<View>(R.id.tvChangeTruckStatus).visibility)
        assertEquals(6, transit(transitId).get("status").asInt)
        assertEquals(6, transit(transitId).get("deliverStatus").asInt)
    }

    @Test
    fun informationFeeStaysUnpaidUntilThePaymentServiceSaysPaid() {
        launch()
        login(driver)
        val transitId = offerAccepted(5001)   // information fee 50.00
        val detail = openDetail(0, 1)
        waitUntil("fee row") { detail.textOf(R.id.tvGoToPayInfoFee) == "去支付" }

        detail.click(R.id.tvGoToPayInfoFee)
        clickDialog(R.id.tvConfirm)   // 去支付
        // Asking to pay creates exactly one trade for the driver, and its tradeNo is what WeChat
        // later reports.
        waitUntil("trade made") { mine("trades").size == 1 }
        val tradeNo = mine("trades")[0].get("tradeNo").asString
        waitUntil("paying") { detail.textOf(R.id.tvConfirm2) == "支付中.." }

        // WeChat reports the payment done on the phone; the payment service still answers unpaid
        wechatReturns(BaseResp.ErrCode.ERR_OK, tradeNo)
        // For about seven seconds the app keeps checking with the server, which still reports the
        // trade unpaid, so the fee, the status and the title must stay unchanged.
        runFor(7000)
        assertEquals(0, transit(transitId).get("infoFeeStatus").asInt)
        assertEquals(0, transit(transitId).get("status").asInt)
        assertEquals("去支付", detail.textOf(R.id.tvGoToPayInfoFee))
        assertEquals("待确认订单", detail.textOf(R.id.tvTitle))

        // once the payment service has the money, the app's next check confirms the order
        server.setTradePaid(tradeNo)
        waitUntil("confirmed after payment") { detail.textOf(R.id.tvTitle) == "运输中" }
        assertEquals("已支付", detail.textOf(R.id.tvGoToPayInfoFee))
        assertEquals(3, transit(transitId).get("status").asInt)
    }

    @Test
    fun ratingAFinishedOrderReachesTheServer() {
        launch()
        login(driver)
        val transitId = offerAccepted(5002)
        // The transit is finished on the server without going through the app, so the finished tab
        // can list it.
        finishTransit(transitId)
        val detail = openDetail(2, 3)   // 已完成
        waitUntil("finished detail") { detail.textOf(R.id.tvGoEvaluate) == "立即评价" }

        detail.click(R.id.tvGoEvaluate)
        val evaluate = waitForScreen<EvaluateFragment>()
        val tags = evaluate.find<RecyclerView>(R.id.rvEvaluate)
        @Suppress("UNCHECKED_CAST")
        assertEquals("收信息费", (tags.adapter as BaseQuickAdapter<CommonFilterBean, *>).data[0].optionName)   // one star until tapped
        // Child 3 of the star container is the fourth star, which is why the saved score is 4.
        evaluate.find<LinearLayout>(R.id.llStarContainer).getChildAt(3).performClick()   // four stars
        waitUntil("tags") { tags.findViewHolderForAdapterPosition(0) != null }
        // With four stars the first tag is 装卸及时, not the one-star tag checked above, and tapping
        // it makes that tag the saved comment text.
        tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.frv).performClick()
        evaluate.click(R.id.tvDone)

        // The rating screen returns to the order detail, where one comment row for the driver is
        // expected.
        waitUntil("rated") { currentScreen() is OrderDetailFragment && mine("comments").size == 1 }
        val comment = mine("comments")[0]
        assertEquals(transitId.toLong(), comment.get("transitId").asLong)
        assertEquals(4, comment.get("score").asInt)
        assertEquals("装卸及时", comment.get("comment").asString)
        val back = currentScreen() as OrderDetailFragment
        waitUntil("shown as rated") { back.textOf(R.id.tvGoEvaluate) == "已评价" }
    }

    @Test
    fun complaintReachesTheServer() {
        launch()
        login(driver)
        openMyPage().click(R.id.llComplaint)
        val complaint = waitForScreen<ComplaintFragment>()
        // The order number is free text, saved as the feedback's transitId string.
        complaint.type(R.id.etOrderNum, "YD2026001")
        complaint.type(R.id.etComplaint, "货主迟迟不付运费")
        complaint.click(R.id.tvDone)

        waitForScreen<SubmitOkFragment>()
        val feedback = mine("feedback")
        assertEquals(1, feedback.size)
        assertEquals("货主迟迟不付运费", feedback[0].get("content").asString)
        assertEquals("YD2026001", feedback[0].get("transitId").asString)
    }

    @Test
    fun emptyComplaintIsRefused() {
        launch()
        login(driver)
        openMyPage().click(R.id.llComplaint)
        val complaint = waitForScreen<ComplaintFragment>()
        // Submitting with both fields left empty must show the toast, stay on the complaint screen
        // and save nothing.
        complaint.click(R.id.tvDone)
        idle()
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(currentScreen() is ComplaintFragment)
        assertEquals(0, mine("feedback").size)
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the main looper for about [ms] of wall time. */
    private fun runFor(ms: Long) {
        // Each pass advances the looper clock by 100 ms but sleeps only 20 ms of real time, so
        // delayed work due well after the wall-clock span also gets to run.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Taps the dashboard's order entry at [position] (待确认, 运输中, 已完成, 全部). */
    private fun openOrders(position: Int): OrderAllFragment {
        val my = openMyPage()
        // position is the child index inside the dashboard's order-status row.
        my.find<LinearLayout>(R.id.llOrderStatus).getChildAt(position).performClick()
        idle()
        // The fragment type is inferred from the return type.
        return waitForScreen()
    }

    /**
     * mRyMap is keyed by the tab number as a string. A first row counts only once it contains
     * tvOrderStatus, so items without one are not returned.
     */
    private fun waitForRow(orders: OrderAllFragment, tab: Int): View {
        var row: View? = null
        waitUntil("order row on tab $tab") {
            val rv = orders.mRyMap[tab.toString()]
            row = rv?.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.findViewById<View>(R.id.tvOrderStatus) != null }
            row != null
        }
        return row!!
    }

    /**
     * position picks the dashboard entry, and tab picks the list row opened; the tests use (0, 1)
     * for to-confirm and (2, 3) for finished.
     */
    private fun openDetail(position: Int, tab: Int): OrderDetailFragment {
        val orders = openOrders(position)
        waitForRow(orders, tab).performClick()
        idle()
        return waitForScreen()
    }

    private fun clickDialog(id: Int) {
        // Waits for a showing dialog, taps the view with id in it and lets the click's work run.
        waitUntil("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /** The rows of a server table that belong to the driver. */
    private fun mine(table: String): List<JsonObject> {
        val id = server.user(driver)!!.get("id").asString
        // A row belongs to the driver when its userId string equals the driver's server id.
        return server.table(table).map { it.asJsonObject }.filter { it.get("userId").asString == id }
    }

    private fun transit(id: Int): JsonObject =
        server.table("transits").map { it.asJsonObject }.first { it.get("id").asInt == id }

    /** WeChat hands its payment result back to the app's result activity, over the SDK's message channel. */
    private fun wechatReturns(errCode: Int, tradeNo: String) {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        // The result carries errCode and the tradeNo in extData, so the app can match it to its
        // trade.
        PayResp().apply { this.errCode = errCode; extData = tradeNo }.toBundle(bundle)
        // This token marks the bundle as a message for the SDK.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=" + rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK.WX_APP_ID_CARGO
            this.bundle = bundle
        }
        // Under Robolectric the send only records the intent, so the test takes that intent and
        // builds WXPayEntryActivity with it itself.
        assertTrue(MMessageActV2.send(app, args))
        val intent = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup()
        idle()
    }

    // ---- what earlier jobs leave on the server: the driver's approved truck and an offer the shipper accepted

    private fun offerAccepted(cargoId: Int): Int {
        // Deriving the plate from the cargo id keeps the trucks of different cargo apart.
        val plate = "鲁G" + (10000 + cargoId)
        call("truck/save/v2", json = "{\"name\":\"$plate\",\"typeCode\":\"H01\",\"plateColorCode\":\"2\",\"owner\":\"测试司机\"," +
                "\"usageProperty\":\"货运\",\"length\":9.6,\"energyTypeCode\":\"B\",\"grossMass\":18,\"capacity\":10}")
        server.setTruckStatus(plate, 1)
        val truckId = server.table("trucks").map { it.asJsonObject }.first { it.get("name").asString == plate }.get("id").asString
        // form is passed as a ready-made string, and only the 趟 unit is URL-encoded.
        call("offer/save", form = "cargoId=$cargoId&truckId=$truckId&offer=300000&priceUnit=" + URLEncoder.encode("趟", "UTF-8"))
        // Returns the id of the transit that the server creates when it accepts the offer.
        return server.acceptOffer(cargoId, driver)
    }

    private fun finishTransit(transitId: Int) {
        call("transit/confirm", json = "{\"transitId\":\"$transitId\"}")
        // The statuses are posted in the same order the detail screen sets them: 3, 5, then 6.
        for (s in listOf(3, 5, 6)) call("transit/$transitId/deliver/status", json = "{\"status\":$s}")
    }

    private fun call(path: String, form: String? = null, json: String? = null) {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("token", AccountUtils.getToken())
        c.setRequestProperty("Content-Type", if (json != null) "application/json; charset=utf-8" else "application/x-www-form-urlencoded")
        c.doOutput = true
        // With neither form nor json the body is empty. A failed check reports the path together
        // with the response.
        c.outputStream.use { it.write((json ?: form ?: "").toByteArray()) }
        val answer = c.inputStream.bufferedReader().readText()
        assertTrue("$path: $answer", answer.contains("\"code\":200"))
    }
}

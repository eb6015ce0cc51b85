/*
 * Robolectric tests of identity and driver-licence certification, run on AppTest against the local
 * server. The OCR and face SDK classes let a test set the next result before the tap that triggers
 * it. A scanned licence prefills the form, dates come from DatePickerDialogs and the licence class
 * from a dialog list. Each submission is checked in the user's auth object on the server. The
 * helpers read that object (an empty one when it is absent), open the personal form from the my
 * page and close the review notice.
 */
package com.obbelix.easytransport

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox


import com.google.gson.JsonObject
import com.obbelix.easytransport.main.tab.my.auth.AuthDriverLicenseFragment
import com.obbelix.easytransport.main.tab.my.auth.AuthPersonalFragment
import com.webank.facelight.contants.WbFaceVerifyResult
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.net.ResultOfDriverLicense

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast


/** Issue 16: certify identity (with face verification) and driver licence. */
class AuthTest : AppTest() {

    /**
     * Every test and auth() use this phone.
     */
    private val phone = "13912340016"
    private val idNo = "11010519491231002X"

    @Test
    fun scannedDriverLicenceSubmittedShowsUnderReviewAndIsHeldByTheServer() {
        launch()
        login(phone)
        val my = openMyPage()
        // A newly logged-in driver starts with the licence shown as 待认证.
        waitUntil("driver state") { my.textOf(R.id.tvDriverAuthStatus) == "待认证" }

        // The result is set before the tap, because opening the licence row runs the scan whose
        // result fills the form.
        WbCloudOcrSDK.setNextDriverLicenseResult(ResultOfDriverLicense().apply {
            name = "王建国"; licenseNo = "370702199003071230"; fetchDate = "2012-06-15"; driveClass = "A2"
            licenseStamp = "潍坊市公安局交通警察支队"; validDateFrom = "2018-06-15"; validDateTo = "2028-06-15"
        })
        my.click(R.id.rlDriverAuth)
        val form = waitForScreen<AuthDriverLicenseFragment>()
        // single() fails on zero or several orders, so exactly one OCR order exists and it is
        // finished.
        assertTrue(server.table("ocrOrders").single().asJsonObject.get("finished").asBoolean)
        assertEquals("王建国", form.textOf(R.id.etAuthName))
        assertEquals("370702199003071230", form.textOf(R.id.etIdCard))
        assertEquals("2018-06-15", form.textOf(R.id.tvStart))

        // the first-licence date through the date picker, the class through the list
        form.click(R.id.tvFirstDrive)
        // updateDate takes a zero-based month, so month 5 appears as 06 in the field's text.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.datePicker.updateDate(2012, 5, 16)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("picked date") { form.textOf(R.id.tvFirstDrive) == "2012-06-16" }
        form.click(R.id.tvEnd)   // a licence valid for years yet: its end date lies ahead
        val endPicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The end picker's maximum lies in the future, so an end date later than today can be
        // chosen.
        assertTrue(endPicker.datePicker.maxDate > System.currentTimeMillis())
        endPicker.datePicker.updateDate(2030, 5, 15)
        endPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("picked end date") { form.textOf(R.id.tvEnd) == "2030-06-15" }
        form.click(R.id.tvCarType)
        // dialogRow waits for the named class row in the latest dialog's list.
        dialogRow("B2").performClick()
        idle()
        assertEquals("B2", form.textOf(R.id.tvCarType))

        form.find<CheckBox>(R.id.cbAccept).isChecked = true
        form.click(R.id.tvDone)
        // Waits on the server record rather than on the screen; after submission the stored
        // driverStatus is the string "0".
        waitUntil("under review") { auth().get("driverStatus")?.asString == "0" }
        confirmDialog()

        val back = openMyPage()
        waitUntil("dashboard") { back.textOf(R.id.tvDriverAuthStatus) == "认证中" }
        // The name, number, start date and issuing office match the scan, while the first-licence
        // date, end date and class come from the pickers.
        val auth = auth()
        assertEquals("王建国", auth.get("driverName").asString)
        assertEquals("370702199003071230", auth.get("driverLicenceNo").asString)
        assertEquals("2012-06-16", auth.get("driverLicenceDate").asString)
        assertEquals("2018-06-15", auth.get("driverLicenceBeginDate").asString)
        assertEquals("2030-06-15", auth.get("driverLicenceEndDate").asString)
        assertEquals("潍坊市公安局交通警察支队", auth.get("driverLicenceOrg").asString)
        assertEquals("B2", auth.get("driverTruckType").asString)
    }

    @Test
    fun failedFaceVerificationLeavesTheIdentityUnverified() {
        launch()
        login(phone)
        val form = openPersonalAuth()
        form.type(R.id.etAuthName, "张三")
        form.type(R.id.etID, idNo)
        form.click(R.id.tvDone)

        // the face stand-in reports a failure unless a test sets a result
        waitUntil("face result") { ShadowToast.getTextOfLatestToast()?.startsWith("刷脸失败") == true }
        assertTrue(currentScreen() is AuthPersonalFragment)
        // One face order was opened but not finished, and no identity field reached the auth
        // object.
        assertEquals(1, server.table("faceOrders").size())
        assertFalse(server.table("faceOrders").single().asJsonObject.get("finished").asBoolean)
        assertFalse(auth().has("idCardStatus"))
        assertFalse(auth().has("idCardName"))

        // Leaving by the back arrow keeps the personal state at 待认证.
        form.click(R.id.ivLeft)
        val my = openMyPage()
        waitUntil("dashboard") { my.textOf(R.id.tvPersonAuthStatus) == "待认证" }
    }

    @Test
    fun verifiedFaceSubmitsNameNumberAndPhotos() {
        launch()
        login(phone)
        // The server is told that this phone passes the face check, and the SDK's next result is
        // set to success further down.
        server.setFacePassed(phone, true)
        val form = openPersonalAuth()
        // The front and back photos differ in their last byte, so each stored file can be told
        // apart.
        val front = pickPhoto(form, R.id.ivPosAdd, byteArrayOf(7, 8, 9, 1))
        val back = pickPhoto(form, R.id.ivNegAdd, byteArrayOf(7, 8, 9, 2))
        form.type(R.id.etAuthName, "张三")
        form.type(R.id.etID, idNo)
        WbCloudFaceVerifySdk.setNextResult(WbFaceVerifyResult().apply { setIsSuccess(true) })
        form.click(R.id.tvDone)

        waitUntil("identity held") { auth().get("idCardStatus")?.asString == "0" }
        confirmDialog()
        val auth = auth()
        assertEquals("张三", auth.get("idCardName").asString)
        assertEquals(idNo, auth.get("idCardNo").asString)
        // Each stored image URL points at a file with exactly the bytes that were picked for that
        // side.
        assertTrue(server.uploaded(auth.get("idCardImageA").asString)!!.contentEquals(front.readBytes()))
        assertTrue(server.uploaded(auth.get("idCardImageB").asString)!!.contentEquals(back.readBytes()))
        assertTrue(server.table("faceOrders").single().asJsonObject.get("finished").asBoolean)

        val my = openMyPage()
        waitUntil("dashboard") { my.textOf(R.id.tvPersonAuthStatus) == "认证中" }
        // opened again, the form is filled from the server
        my.click(R.id.rlPersonAuth)
        val again = waitForScreen<AuthPersonalFragment>()
        waitUntil("prefill") { again.textOf(R.id.etAuthName) == "张三" && again.textOf(R.id.etID) == idNo }
    }

    // ---------------------------------------------------------------- helpers

    private fun auth(): JsonObject = server.user(phone)!!.getAsJsonObject("auth") ?: JsonObject()

    /**
     * Waits until the my page shows the personal state as 待认证 before opening the form.
     */
    private fun openPersonalAuth(): AuthPersonalFragment {
        val my = openMyPage()
        waitUntil("personal state") { my.textOf(R.id.tvPersonAuthStatus) == "待认证" }
        my.click(R.id.rlPersonAuth)
        return waitForScreen()
    }

    /** The review notice: its only button closes the form. */
    private fun confirmDialog() {
        // Waits until the latest dialog has a confirm view, so that an earlier dialog without one
        // is never clicked.
        waitUntil("notice") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvConfirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        idle()
    }
}

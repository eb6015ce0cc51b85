/*
 * Robolectric tests of a driver's truck list against the test server. scanAndOpenForm queues one
 * vehicle-licence result in WbCloudOcrSDK, clicks add and returns the AddOrEditMyCarsFragment that
 * the scan fills. The first test then saves, edits and deletes the truck through the UI, checking
 * both the list rows and the server's trucks table. The second test clears the plate and checks
 * that the form refuses to save. Both tests log in with the same phone, and trucks() keeps only
 * the rows whose userId is that user's id.
 */
package com.obbelix.easytransport

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.obbelix.easytransport.main.action.AddOrEditMyCarsFragment
import com.obbelix.easytransport.main.tab.my.MyCarsFragment
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast


class TruckTest : AppTest() {

    private val phone = "13912340014"
    private val plate = "鲁G56789"

    @Test
    fun truckAddedFromTheScanIsListedEditedAndDeleted() {
        launch()
        login(phone)
        val cars = openMyCars()
        val add = scanAndOpenForm(cars)

        // the scan fills the form; the plate colour is picked from the server's list
        waitUntil("scan fields") { add.textOf(R.id.etLicensePlateNum) == plate }
        assertEquals("重型半挂牵引车", add.textOf(R.id.tvCarType))
        // 柴油 is the fuel word at the end of the scan's inspectionRecord.
        assertEquals("柴油", add.textOf(R.id.tvKeroseneType))
        // 9.6 and 18.0 are the scan's externalDimensions length 9600 and its total 18000kg, each
        // divided by 1000.
        assertEquals("9.6", add.textOf(R.id.etCarLen))
        assertEquals("18.0", add.textOf(R.id.etTotalWeight))
        pick(add, R.id.tvLicenseColor, "黄色")
        val photo = pickPhoto(add, R.id.ivAddCarPhoto, byteArrayOf(1, 2, 3, 4, 5))
        add.click(R.id.tvDone)

        val list = waitForScreen<MyCarsFragment>()
        val row = waitForRow(list)
        assertEquals(plate, row.findViewById<TextView>(R.id.tvCarNo).text.toString())
        assertEquals("待审核", row.findViewById<TextView>(R.id.tvCheckMsg).text.toString())
        val saved = trucks().single()
        assertEquals(plate, saved.get("name").asString)
        // The server keeps codes, not the shown names: Q10 for the scanned vehicle type, 2 for the
        // colour 黄色 and B for the fuel 柴油.
        assertEquals("Q10", saved.get("typeCode").asString)
        assertEquals("2", saved.get("plateColorCode").asString)
        assertEquals("B", saved.get("energyTypeCode").asString)
        assertEquals("张三", saved.get("owner").asString)
        // Capacity 10.0 is the scan's authorizedLoadQuality of 10000kg divided by 1000.
        assertEquals(10.0, saved.get("capacity").asDouble, 0.001)
        // The bytes stored under the saved image name must equal the picked photo's file.
        assertTrue(server.uploaded(saved.get("image").asString)!!.contentEquals(photo.readBytes()))

        // edit: the saved truck opens prefilled, its plate locked
        row.performClick()
        idle()
        val edit = waitForScreen<AddOrEditMyCarsFragment>()
        waitUntil("saved fields") { edit.textOf(R.id.tvLicenseColor) == "黄色" }
        assertEquals(plate, edit.textOf(R.id.etLicensePlateNum))
        // On edit the plate field is disabled, so the plate cannot be changed.
        assertTrue(!edit.find<EditText>(R.id.etLicensePlateNum).isEnabled)
        edit.type(R.id.etOwner, "李四")
        edit.click(R.id.tvDone)
        waitUntil("edited") { trucks().singleOrNull()?.get("owner")?.asString == "李四" }
        // Saving an edit changes the existing record: there is still one truck and its id is
        // unchanged.
        assertEquals(saved.get("id").asString, trucks().single().get("id").asString)

        // delete
        val again = waitForScreen<MyCarsFragment>()
        waitForRow(again).findViewById<View>(R.id.ivDeleteCar).performClick()
        idle()
        waitUntil("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        val adapter = again.find<RecyclerView>(R.id.rvMyCars).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        waitUntil("deleted") { trucks().isEmpty() && adapter.data.isEmpty() }
        assertEquals(1, adapter.itemCount)   // the empty view
    }

    @Test
    fun formWithoutPlateIsRefused() {
        launch()
        login(phone)
        val add = scanAndOpenForm(openMyCars())
        waitUntil("scan fields") { add.textOf(R.id.etLicensePlateNum) == plate }
        pick(add, R.id.tvLicenseColor, "黄色")
        // The plate is cleared after the colour is picked, so the form is full except for the
        // plate.
        add.type(R.id.etLicensePlateNum, "")
        add.click(R.id.tvDone)
        idle()
        assertEquals("数据填写不完整", ShadowToast.getTextOfLatestToast())
        assertTrue(currentScreen() is AddOrEditMyCarsFragment)
        assertEquals(0, trucks().size)
    }

    // ---------------------------------------------------------------- helpers

    /** The driver's trucks on the server. */
    private fun trucks(): List<JsonObject> {
        // Looks up the logged-in driver's id by phone; the !! fails the test if the server has no
        // such user.
        val id = server.user(phone)!!.get("id").asString
        return server.table("trucks").map { it.asJsonObject }.filter { it.get("userId").asString == id }
    }

    private fun openMyCars(): MyCarsFragment {
        openMyPage().click(R.id.llMyCar)
        return waitForScreen()
    }

    /** The vehicle-licence scan recognises a licence; the add button then opens the form. */
    private fun scanAndOpenForm(cars: MyCarsFragment): AddOrEditMyCarsFragment {
        WbCloudOcrSDK.setNextVehicleLicenseResult(VehicleLicenseResultOriginal().apply {
            vehicleType = "重型半挂牵引车"; owner = "张三"; useCharacter = "货运"; vin = "LZZ1BBNB5AW000001"
            licenseStamp = "山东省潍坊市公安局交通警察支队"; registeDate = "2019-05-20"; issueDate = "2019-05-21"
        }, VehicleLicenseResultTranscript().apply {
            licensePlateNum = plate; externalDimensions = "9600×2500×3500"; inspectionRecord = "检验有效期至2027年05月 柴油"
            total = "18000kg"; authorizedLoadQuality = "10000kg"
        })
        cars.click(R.id.tvAddCars)
        // Waits for a finished ocrOrders row of this driver, so the form is taken only after the
        // scan has been recorded.
        waitUntil("scan reported") { server.table("ocrOrders").any { it.asJsonObject.get("finished").asBoolean && it.asJsonObject.get("userId").asString == server.user(phone)!!.get("id").asString } }
        return waitForScreen()
    }

    private fun pick(form: AddOrEditMyCarsFragment, field: Int, name: String) {
        // Waits for the form's mBaseDataAll before opening the picker; the final assert checks
        // that the field then shows the chosen name.
        waitUntil("lists loaded") { form.mBaseDataAll != null }
        form.click(field)
        dialogRow(name).performClick()
        idle()
        assertEquals(name, form.textOf(field))
    }

    private fun waitForRow(list: MyCarsFragment): View {
        var row: View? = null
        waitUntil("truck row") {
            row = list.find<RecyclerView>(R.id.rvMyCars).findViewHolderForAdapterPosition(0)?.itemView
                ?.takeIf { it.findViewById<View>(R.id.tvCarNo) != null }
            row != null
        }
        return row!!
    }
}

/*
 * Covers the health-code screens opened from the My page. The first test saves a code image and
 * checks the dashboard values; the second chooses a county, lists its street offices and starts a
 * call to one. Each test primes the fake server first, for example with the test time the code
 * reader will report. It then works through the form and reads the result from the latest dialog
 * Robolectric recorded. dialogRows polls until the latest dialog's list has bound rows and returns
 * them.
 */
package com.obbelix.easytransport

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obbelix.easytransport.main.action.sbfangyi.AddFangYiCodeFragment
import com.obbelix.easytransport.main.action.sbfangyi.FangYiBaobeiFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog


import rex.ibaselibrary.view.JDCityView

/** Issue 17: report a health-code image; arrival registration with a county's street offices. */
class EpidemicTest : AppTest() {

    /**
     * Only this file's tests use this account, so the dashboard starts with no saved code and
     * shows 暂无数据.
     */
    private val phone = "13912340017"

    @Test
    fun savedCodeImageShowsOnTheDashboard() {
        launch()
        login(phone)
        val my = openMyPage()
        waitUntil("no code yet") { my.textOf(R.id.tvFangYiCodeDes) == "暂无数据" }
        my.click(R.id.llAddFangYiCode)
        val form = waitForScreen<AddFangYiCodeFragment>()

        // what the code reader will recognise in the image: a test taken five hours ago
        server.setHealthCodeTestTime(phone, System.currentTimeMillis() - (5 * 60 + 10) * 60_000L)
        // pickPhoto returns the file handed to the form, and its bytes are compared later with
        // what the server received.
        val image = pickPhoto(form, R.id.rlChooseImage, byteArrayOf(3, 1, 4, 1, 5))
        form.click(R.id.tvDone)

        waitUntil("result") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvContent) != null }
        val result = ShadowDialog.getLatestDialog()
        // The test time is (5 × 60 + 10) × 60,000 ms = 18,600,000 ms earlier, which is 5 h 10 min,
        // and the dialog ends its text with 5 hours.
        assertTrue(result.findViewById<TextView>(R.id.tvContent).text.toString().endsWith("核酸小时：5"))
        val saved = server.table("healthCodes").single().asJsonObject
        // The saved entry has type 0, and its url must map to an upload whose bytes are identical
        // to the chosen image.
        assertEquals(0, saved.get("type").asInt)
        assertTrue(server.uploaded(saved.get("url").asString)!!.contentEquals(image.readBytes()))

        result.findViewById<View>(R.id.tvConfirm).performClick()
        val back = openMyPage()
        // A fresh My page shows the same 5 hours as 5h, together with 绿码.
        waitUntil("dashboard") { back.textOf(R.id.tvFangYiCodeDes) == "5h" }
        assertEquals("绿码", back.textOf(R.id.tvFangYiCode))
    }

    @Test
    fun countyListsItsStreetOfficesAndOneIsCalled() {
        launch()
        login(phone)
        openMyPage().click(R.id.llFangYiBaobei)
        val form = waitForScreen<FangYiBaobeiFragment>()

        form.click(R.id.llChooseCounty)
        val picker = form.find<JDCityView>(R.id.jdCityView)
        pickArea(picker, "江苏省")
        pickArea(picker, "苏州市")
        pickArea(picker, "昆山市")
        // Three picks (province, city, county) fill the county field. The picker hides itself
        // after the third pick, with no done button, unlike the distribution test's pickCity.
        waitUntil("county") { form.textOf(R.id.tvChooseCounty) == "昆山市" && picker.visibility == View.GONE }

        // The street offices for the chosen county must arrive before the street chooser is
        // opened, or its dialog would be empty.
        waitUntil("street offices") { form.mDataList.size == 2 }
        form.click(R.id.llChooseStreet)
        val rows = dialogRows()
        assertEquals(listOf("昆山开发区管委会防疫办", "玉山镇人民政府防疫办"), rows.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        rows[0].performClick()
        idle()
        assertEquals("昆山开发区管委会防疫办", form.textOf(R.id.tvChooseStreet))

        form.click(R.id.llCall2)
        waitUntil("call dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The call dialog asks to call the office chosen above, the first of the two rows.
        assertEquals("是否确定呼叫051257300002？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
    }

    // ---------------------------------------------------------------- helpers

    private fun dialogRows(): List<View> {
        // rows is reassigned on each poll, so the value returned comes from the poll that ended
        // the wait. When no dialog or adapter exists the count is 0, and items that are not laid
        // out, or lack a tvName, are left out.
        var rows: List<View> = emptyList()
        waitUntil("choices") {
            val rv = ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvList)
            rows = (0 until (rv?.adapter?.itemCount ?: 0)).mapNotNull { rv!!.findViewHolderForAdapterPosition(it)?.itemView }
                .filter { it.findViewById<TextView>(R.id.tvName) != null }
            rows.isNotEmpty()
        }
        return rows
    }
}

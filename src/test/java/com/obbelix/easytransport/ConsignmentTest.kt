/*
 * Tests the consignment department list that is opened from the My page. In the first test, a
 * business filter and a sort change which departments show and in what order; the chosen
 * department's detail is then checked for its address, route, goods types, photos, map link and
 * call dialog. The second test picks a loading city in the area picker and checks that each
 * matching department appears once, although page 1 loads twice. Every test starts through
 * openDepartments, which waits for all three departments. The helpers read texts only from bound
 * view holders, which is why the tall-screen qualifier matters.
 */
package com.obbelix.easytransport

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.obbelix.easytransport.consignment.ConsignmentDetailFragment
import com.obbelix.easytransport.consignment.ConsignmentPartFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

import rex.ibaselibrary.activity.ImageListActivity

/** Issue 17: consignment departments, filtered and sorted, and one's detail. */
// a tall screen, so that the whole list is laid out
@Config(qualifiers = "h1000dp")
class ConsignmentTest : AppTest() {

    @Test
    fun businessFilterNarrowsTheDepartmentsAndTheChosenOneShowsItsDetail() {
        val list = openDepartments()

        // business "百货", then sorted by most contacted
        list.click(R.id.tvFilterScreen)
        // The option is tapped once a bound filter row shows it; the choice takes effect only when
        // tvFilterDone is pressed.
        rowWithText(list, R.id.rvFilter, R.id.tvOptionName, "百货").performClick()
        idle()
        list.click(R.id.tvFilterDone)
        // Compared as sets because the order is not checked yet; two of the three departments
        // carry this business.
        waitUntil("filtered") { names(list).toSet() == setOf("潍坊顺通托运部", "杭州四季青货运站") }
        list.click(R.id.tvFilterSort)
        list.click(R.id.tvSort2)
        assertEquals("联系最多", list.textOf(R.id.tvFilterSort))
        // Order matters now: the department whose detail shows 58 contacts must come first.
        waitUntil("sorted") { names(list) == listOf("杭州四季青货运站", "潍坊顺通托运部") }

        rowWithText(list, R.id.rvConsignmentPart, R.id.tvName, "杭州四季青货运站").performClick()
        idle()
        val detail = waitForScreen<ConsignmentDetailFragment>()
        waitUntil("detail") { detail.textOf(R.id.tvPersonName) == "杭州四季青货运站" }
        assertEquals("浙江省杭州市上城区江锦路8号", detail.textOf(R.id.tvPosition))
        assertEquals("服装百货发往山东全境", detail.textOf(R.id.tvSelf))
        assertEquals("58人联系过", detail.textOf(R.id.tvDialTotal))
        assertEquals(View.VISIBLE, detail.find<View>(R.id.ivAutoCompany).visibility)
        // Waited for because the route list fills from its own reply; the route and the transport
        // types use the same text id, each in its own list.
        waitUntil("route") { texts(detail, R.id.rvHistoricalArea, R.id.tvHisName) == listOf("济南市", "潍坊市", "青岛市") }
        assertEquals(listOf("百货"), texts(detail, R.id.rvTransType, R.id.tvHisName))

        // its photos open in the image viewer at the tapped one
        val images = server.table("consignors").map { it.asJsonObject }.first { it.get("id").asInt == 3003 }
            .getAsJsonArray("imageList").map { server.baseUrl() + it.asString }
        // Tapping the second photo must open the viewer with the whole list and start index 1, not
        // with that photo alone.
        rowAt(detail, R.id.rvImage, 1).performClick()
        idle()
        // nextStartedActivity takes the next recorded intent, so these reads consume the viewer
        // intent and then the map intent, in that order.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImageListActivity::class.java.name, viewer.component!!.className)
        assertEquals(images, viewer.getStringArrayListExtra(ImageListActivity.IMAGES))
        assertEquals(1, viewer.getIntExtra(ImageListActivity.POSITION, -1))

        // the map link marks its place
        detail.click(R.id.tvGoMap)
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // Only the prefix with the longitude,latitude pair is checked; the name parameter after it
        // is not asserted.
        assertTrue(map.data.toString().startsWith("https://uri.amap.com/marker?position=120.2,30.25&name="))

        // and the call goes to its phone
        detail.click(R.id.tvCallPhone)
        waitUntil("call dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvConfirm) != null }
        // The confirm dialog's text embeds the department's phone number; no call is placed in
        // this test.
        assertEquals("是否确定呼叫05718880003？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun choosingALoadingCityListsEachMatchingDepartmentOnce() {
        val list = openDepartments()
        // the city's result reloads page 1 twice; count the list's updates to know both replies are in
        var updates = 0
        // Both a full change and an insertion count, since a page reload may either replace or
        // append the data.
        list.find<RecyclerView>(R.id.rvConsignmentPart).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { updates++ }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { updates++ }
        })
        list.click(R.id.tvFilterCityFrom)
        val picker = list.find<View>(R.id.jdCityView)
        pickArea(picker, "山东省")
        pickArea(picker, "济南市")
        picker.findViewById<View>(R.id.tvFilterDoneCity).performClick()
        // Two updates alone are not enough: the names read from bound rows must also equal the
        // adapter's item count, so every item is laid out before the assertions.
        waitUntil("both replies shown") { updates >= 2 && names(list).size == list.find<RecyclerView>(R.id.rvConsignmentPart).adapter!!.itemCount }
        assertEquals("济南市", list.textOf(R.id.tvFilterCityFrom))
        // Exactly one entry after both replies, so the second load of page 1 must not add the
        // first load's result again.
        assertEquals(listOf("济南鲁通物流托运"), names(list))
    }

    // ---------------------------------------------------------------- helpers

    private fun openDepartments(): ConsignmentPartFragment {
        launch()
        login("13912340018")
        openMyPage().click(R.id.llConsignment)
        val list = waitForScreen<ConsignmentPartFragment>()
        // All three departments before any filter; the filtered and city counts in the tests are
        // read against this starting list.
        waitUntil("all departments") { names(list).size == 3 }
        return list
    }

    private fun names(list: ConsignmentPartFragment): List<String> = texts(list, R.id.rvConsignmentPart, R.id.tvName)

    private fun texts(screen: Fragment, list: Int, text: Int): List<String> {
        val rv = screen.find<RecyclerView>(list)
        // Items without a bound holder or without the text view are skipped, so the result can be
        // shorter than the adapter; a missing adapter counts as empty.
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull {
            rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(text)?.text?.toString()
        }
    }

    private fun rowAt(screen: Fragment, list: Int, position: Int): View {
        var row: View? = null
        waitUntil("row $position") {
            // The lambda stores each poll's lookup in row, so the row found when the wait ends is
            // the one returned.
            row = screen.find<RecyclerView>(list).findViewHolderForAdapterPosition(position)?.itemView
            row != null
        }
        return row!!
    }

    private fun rowWithText(screen: Fragment, list: Int, text: Int, value: String): View {
        var row: View? = null
        waitUntil("row $value") {
            val rv = screen.find<RecyclerView>(list)
            // The list is looked up afresh on each poll, and the first bound row whose text view
            // equals value is kept.
            row = (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(text)?.text?.toString() == value }
            row != null
        }
        return row!!
    }
}

/*
 * Covers the contact book from a driver's side. The tests find a shipper by phone and add them,
 * set a remark and search the book, and load the contacts' cargo tab. They also invite an
 * unregistered number by SMS, refuse a short number, open a shipper's cargo from the profile and
 * import the device's phone book. Each test logs in as the same driver and works through the
 * connections tab and its add screen, then checks the server's effects by reading the test
 * server's tables. The import test registers PhoneBook as the contacts provider before launch, so
 * the picker reads its two fixed rows.
 */
package com.obbelix.easytransport

import android.Manifest
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obbelix.easytransport.main.action.AddFriendGuestFragment
import com.obbelix.easytransport.main.detail.GuestDetailFragment
import com.obbelix.easytransport.main.detail.SourceDetailFragment
import com.obbelix.easytransport.main.tab.ConnectionsFragment
import com.obbelix.easytransport.main.tab.source.SourceFriendFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import rex.ibaselibrary.activity.contact.ContactPersonActivity
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.base.dialog.BaseInputTextDialog
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean

class ContactsTest : AppTest() {
    private val phone = "13900000001"

    @Test
    fun foundShipperAddedAsContactShowsInTheBookWithTheRemarkGiven() {
        launch()
        login(phone)
        addShipper()

        val book = waitForConnections()
        val contacts = book.find<RecyclerView>(R.id.rvFindingCar)
        waitUntil("contact listed") { dataOf(contacts).size == 1 }
        // The remark control sits inside the row, and tapping it opens a text input dialog.
        rowView(contacts, 0).findViewById<View>(R.id.llRemark).performClick()
        idle()
        // The latest shown dialog of the input type is taken, since other dialogs may already have
        // been shown.
        val dialog = ShadowDialog.getShownDialogs().last { it is BaseInputTextDialog }
        dialog.findViewById<EditText>(R.id.etContent).setText("张老板")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        // One remark record must reach the server before its name and the row's name-with-remark
        // form are checked.
        waitUntil("remark saved") { server.table("remarks").size() == 1 }
        assertEquals("张老板", server.table("remarks")[0].asJsonObject["remarkName"].asString)
        waitUntil("remark shown") { rowView(contacts, 0).findViewById<TextView>(R.id.tvPersonName).text.toString() == "张伟(张老板)" }
        // The single contact saved by addShipper points at user 1001.
        assertEquals("1001", server.table("contacts")[0].asJsonObject["targetUserId"].asString)

        book.type(R.id.etSearch, "李")   // the search keeps what is typed and filters the book
        // Filtering is judged by the adapter data, which must empty because the only contact does
        // not match.
        waitUntil("no contact matches") { dataOf(contacts).isEmpty() }
        assertEquals("李", book.textOf(R.id.etSearch))
    }

    @Test
    fun contactsCargoListsAShipperOnceAddedWithNoRefresh() {
        launch()
        login(phone)
        addShipper()
        val list = tabPage<SourceFriendFragment>(R.id.rbTabSourceFriend).find<RecyclerView>(R.id.rvFrequentSource)
        // Expected ids are every cargo in the server table whose shipperId is 1001, the shipper
        // just added.
        val shippers = server.table("cargo").map { it.asJsonObject }.filter { it["shipperId"].asLong == 1001L }.map { it["id"].asInt }
        // Sorted because order is not asserted; the wait passes only if the tab shows the new
        // contact's cargo without a manual refresh.
        waitUntil("the contact's cargo") { dataOf(list).map { (it as GoodsAllListBean).id }.sorted() == shippers.sorted() }
        // More than one cargo, so a list showing a single item would fail.
        assertTrue(shippers.size > 1)
    }

    @Test
    fun unregisteredNumberIsInvitedBySms() {
        launch()
        login(phone)
        val search = openSearch()
        search.type(R.id.etSearchNumber, "13712345678")
        // The number belongs to no user, so the lookup offers an invite in a choose dialog.
        waitUntil("invite offered") { inviteDialog() != null }
        inviteDialog()!!.findViewById<View>(R.id.tvConfirm).performClick()
        waitUntil("invite sent") { server.table("invites").size() == 1 }
        val invite = server.table("invites")[0].asJsonObject
        assertEquals("13712345678", invite["phone"].asString)
        // The invite carries the typed number and the inviting driver's own user id.
        assertEquals(server.user(phone)!!["id"].asString, invite["userId"].asString)
        // After the invite is sent, the app returns to the main screen.
        waitForScreen<MainFragment>()
    }

    @Test
    fun shortNumberIsRefusedByTheScreen() {
        launch()
        login(phone)
        val search = openSearch()
        search.type(R.id.etSearchNumber, "1380000000")
        // a lookup of the short number would be answered "no such user", which offers an invitation:
        // once the full number typed next has been looked up, none was offered
        search.type(R.id.etSearchNumber, "13800000001")
        // The full number matches exactly one user.
        waitUntil("full number found") { dataOf(search.find(R.id.rvSearch)).size == 1 }
        // Lets any late reply for the short number arrive before the dialogs are checked.
        idle()
        // getShownDialogs lists every dialog shown, open or dismissed, so this holds only if no
        // choose dialog ever appeared.
        assertTrue(ShadowDialog.getShownDialogs().none { it is BaseChooseDialog })
        assertTrue(currentScreen() is AddFriendGuestFragment)
    }

    @Test
    fun shipperProfileShowsTheShippersCargoWhichOpensItsDetail() {
        launch()
        login(phone)
        val search = openSearch()
        search.type(R.id.etSearchNumber, "13800000002")
        val results = search.find<RecyclerView>(R.id.rvSearch)
        waitUntil("shipper found") { dataOf(results).size == 1 }
        rowView(results, 0).performClick()
        idle()

        val profile = waitForScreen<GuestDetailFragment>()
        val cargo = profile.find<RecyclerView>(R.id.rvHistoricalGoods)
        // Two cargo items whose order is not fixed, so the origins are compared as a set and the
        // row to tap is found by its text.
        waitUntil("cargo listed") { dataOf(cargo).size == 2 }
        assertEquals("李娜", profile.textOf(R.id.tvPersonName))
        assertEquals("发货2", profile.textOf(R.id.tvCount))
        val froms = (0..1).map { rowView(cargo, it).findViewById<TextView>(R.id.tvFrom).text.toString() }.toSet()
        assertEquals(setOf("济南市 历城区", "青岛市 黄岛区"), froms)

        val index = (0..1).first { rowView(cargo, it).findViewById<TextView>(R.id.tvFrom).text.toString() == "济南市 历城区" }
        rowView(cargo, index).performClick()
        idle()
        val detail = waitForScreen<SourceDetailFragment>()
        // 5003 is the cargo whose origin matched the tapped row.
        assertEquals("5003", detail.mCargoId)
    }

    @Test
    fun phoneBookContactsAreImportedIntoTheBook() {
        // Registered before launch so that queries on the contacts authority reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        launch()
        login(phone)
        // Granted before the batch button is pressed so that the picker can read contacts.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val book = waitForConnections()
        book.click(R.id.tvBatchAddition)

        // Robolectric records the started intent without starting the activity, so the picker is
        // built by hand from that same intent.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ContactPersonActivity::class.java.name, started.component!!.className)
        val picker = Robolectric.buildActivity(ContactPersonActivity::class.java, started).setup().get()
        // Both phone-book names load, whether or not their numbers belong to users.
        assertEquals(setOf("李娜", "Tom"), picker.mContacts.map { it.name }.toSet())
        val button = (picker.window.decorView.rootView as View).findViewsWithText("导入通讯录")
        button.performClick()
        // Only one contact is saved, user 1002, from the registered entry; the unused number adds
        // none.
        waitUntil("contacts uploaded") { server.table("contacts").size() == 1 }
        assertEquals("1002", server.table("contacts")[0].asJsonObject["targetUserId"].asString)
        // Importing also closes the picker.
        assertTrue(picker.isFinishing)

        val contacts = book.find<RecyclerView>(R.id.rvFindingCar)
        waitUntil("contact listed") { dataOf(contacts).size == 1 }
        assertEquals("李娜", rowView(contacts, 0).findViewById<TextView>(R.id.tvPersonName).text.toString())
    }

    /** The device's phone book: a registered shipper and a number nobody uses. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Columns follow the projection asked for, or name and number if none was given.
            val cursor = MatrixCursor(projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER))
            val rows = mapOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME to listOf("李娜", "Tom"),
                    ContactsContract.CommonDataKinds.Phone.NUMBER to listOf("138 0000 0002", "137-1111-2222"))
            // Each cell is looked up by column name, and columns not in the map get null.
            // Selection, arguments and sort are ignored, so every query returns these two rows
            // with their spaces and dashes kept.
            for (i in 0..1) cursor.addRow(cursor.columnNames.map { rows[it]?.get(i) })
            return cursor
        }
        /**
         * The provider is read-only: inserts return null, and deletes and updates report no rows
         * changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    // ---------------------------------------------------------------- helpers

    private fun View.findViewsWithText(text: String): View {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the given string, ignoring case.
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // Returns the first match that is a Button, skipping labels that share the text; it throws
        // if there is none.
        return found.first { it is Button }
    }

    /** Finds shipper 张伟 by phone and adds him from his profile, then goes back to the main screen. */
    private fun addShipper() {
        val search = openSearch()
        search.type(R.id.etSearchNumber, "13800000001")
        val results = search.find<RecyclerView>(R.id.rvSearch)
        waitUntil("shipper found") { dataOf(results).size == 1 }
        assertEquals("张伟", rowView(results, 0).findViewById<TextView>(R.id.tvPersonName).text.toString())
        rowView(results, 0).performClick()
        idle()

        val profile = waitForScreen<GuestDetailFragment>()
        // The add label shows that the profile has loaded and that the shipper is not yet a
        // contact.
        waitUntil("profile") { profile.textOf(R.id.tvAdd) == profile.getString(R.string.add_friend) }
        profile.click(R.id.tvAdd)
        waitUntil("contact saved") { server.table("contacts").size() == 1 }
        // The label turning to remove confirms the screen took the server's reply.
        waitUntil("button turns to remove") { profile.textOf(R.id.tvAdd) == profile.getString(R.string.del_friend) }
        profile.click(R.id.ivLeft)
        // Back from the profile, then done closes the search screen and returns to the main
        // screen.
        waitForScreen<AddFriendGuestFragment>().click(R.id.tvDone)
    }

    private fun waitForConnections(): ConnectionsFragment = tabPage(R.id.rbTabConnections)

    private fun openSearch(): AddFriendGuestFragment {
        waitForConnections().click(R.id.tvAdd)
        return waitForScreen()
    }

    /**
     * Only a choose dialog that is still showing counts, so a dismissed one does not read as an
     * offered invite.
     */
    private fun inviteDialog(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it is BaseChooseDialog && it.isShowing }

    /**
     * Reads adapter data rather than child views, so items that are not laid out still count.
     */
    private fun dataOf(list: RecyclerView): List<*> = (list.adapter as BaseQuickAdapter<*, *>).data
}

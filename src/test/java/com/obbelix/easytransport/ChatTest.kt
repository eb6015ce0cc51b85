/*
 * Exercises the chat feature end to end under Robolectric. In the first test, a logged-in driver
 * opens a shipper's profile from the contact book and sends a typed message and a preset phrase;
 * the test then checks the conversation row, reopens the chat and deletes the conversation through
 * the row's pop menu. The second test writes a custom cargo message straight into the IM's local
 * conversation and checks that tapping its card opens the cargo detail. Both tests depend on the
 * in-process IM singleton, which the @Before method empties, and on AppTest's launch, login and
 * wait helpers. Recursive view-tree helpers find lists and texts without knowing the chat
 * library's view ids.
 */
package com.obbelix.easytransport

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.obbelix.easytransport.main.chat.ChatOneFragment
import com.obbelix.easytransport.main.chat.ConversationFragment
import com.obbelix.easytransport.main.detail.GuestDetailFragment
import com.obbelix.easytransport.main.detail.SourceDetailFragment
import com.obbelix.easytransport.main.tab.ConnectionsFragment
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import java.net.HttpURLConnection
import java.net.URL

import rex.ibaselibrary.activity.chat.CustomMessageCargo

class ChatTest : AppTest() {
    private val phone = "13900000001"
    /**
     * Peer id of the C2C conversation with the shipper whose user id is 1001; the tests read and
     * write the IM conversation under this id and compare the reopened chat's id against it.
     */
    private val shipperChatId = "pq_1001"

    /** The in-process IM outlives a test: start without the conversations an earlier test left. */
    @Before
    fun clearConversations() {
        val im = TIMManager.getInstance()
        // Each conversation is deleted by its type and peer, so the assertions of exactly one
        // listed conversation, and of an empty list after deletion, count only this test's rows.
        im.conversationList.forEach { im.deleteConversation(it.type, it.peer) }
    }

    @Test
    fun messageSentFromAShippersProfileShowsInTheChatAndItsConversationInTheList() {
        launch()
        login(phone)
        // earlier: the shipper 张伟 is in the contact book under the remark 张老板
        call("GET", "user/contact/save?targetUserId=1001")
        call("POST", "friend/save", """{"targetUserId":"1001","remarkName":"张老板"}""")

        val book = tabPage<ConnectionsFragment>(R.id.rbTabConnections)
        val contacts = book.find<RecyclerView>(R.id.rvFindingCar)
        // The adapter's data size, not the child count, shows that the server's reply has been
        // bound; one item is the single contact saved above.
        waitUntil("contact listed") { (contacts.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        rowView(contacts, 0).performClick()
        idle()
        val profile = waitForScreen<GuestDetailFragment>()
        // The name is shown followed by the remark in parentheses, so this wait also confirms the
        // remark sent through friend/save.
        waitUntil("profile loaded") { profile.textOf(R.id.tvPersonName) == "张伟(张老板)" }
        profile.click(R.id.ivChat)

        val chat = waitForScreen<ChatOneFragment>()
        // The chat layout exists only after the fragment builds its view; the title, input and
        // message list are touched only after this wait.
        waitUntil("chat shown") { chat.mChatLayout != null }
        assertEquals("张伟(张老板)", chat.mTitleBar.middleTitle.text.toString())
        chat.mChatLayout.inputLayout.inputText.setText("明天能装货吗")
        chat.mChatLayout.inputLayout.sendButton.performClick()
        idle()
        waitUntil("message shown") { messageTexts(chat).contains("明天能装货吗") }
        // a preset phrase from the server's list
        chat.mChatLayout.inputLayout.findText("常用语").performClick()
        chat.mChatLayout.inputLayout.findText("运费还能商量吗？").performClick()
        // last() because the typed message stays above the phrase in the oldest-first list.
        waitUntil("phrase shown") { messageTexts(chat).last() == "运费还能商量吗？" }
        // The IM's own store is checked as well as the screen: the conversation's last message
        // must be a text element holding the phrase, so it went through the IM and was not only
        // drawn.
        val sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, shipperChatId)
        assertEquals("运费还能商量吗？", (sent.lastMsg.getElement(0) as TIMTextElem).text)

        chat.requireActivity().onBackPressedDispatcher.onBackPressed()
        // Back from the chat lands on the profile, and its left button closes it so the message
        // tab can be opened.
        waitForScreen<GuestDetailFragment>().click(R.id.ivLeft)
        val conversations = tabPage<ConversationFragment>(R.id.rbTabMsg)
        val list = findList(conversations.find(R.id.conversation_layout))
        // Both one item and a bound holder at position 0 are required, since the adapter can
        // report the item before the row is laid out.
        waitUntil("conversation listed") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row must show the remark rather than only the peer id, along with the last message
        // text.
        waitUntil("remark shown") { texts(row).any { it.contains("张老板") } }
        assertTrue(texts(row).contains("运费还能商量吗？"))

        row.performClick()
        idle()
        val again = waitForScreen<ChatOneFragment>()
        // Two messages, the typed one and the phrase, must be reloaded from the IM history when
        // the chat is reopened from the list.
        waitUntil("chat again") { again.mChatLayout != null && messageTexts(again).size == 2 }
        assertEquals(shipperChatId, again.mChatInfo.id)

        // delete the conversation through the row's pop menu
        again.requireActivity().onBackPressedDispatcher.onBackPressed()
        val back = tabPage<ConversationFragment>(R.id.rbTabMsg)
        val list2 = findList(back.find(R.id.conversation_layout))
        waitUntil("row again") { list2.findViewHolderForAdapterPosition(0) != null }
        list2.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idle()
        // Robolectric keeps the latest popup window the app showed; its menu list is clicked at
        // position 1 with id 1, and the entry there is expected to delete the row.
        val menu = shadowOf(activity.application).latestPopupWindow.contentView.findViewById<ListView>(R.id.pop_menu_list)
        menu.performItemClick(null, 1, 1)
        idle()
        waitUntil("conversation deleted") { list2.adapter!!.itemCount == 0 }
        // The deletion must reach the IM store as well as the adapter.
        assertTrue(TIMManager.getInstance().conversationList.isEmpty())
    }

    @Test
    fun cargoCardFromTheShipperOpensTheCargoDetail() {
        launch()
        login(phone)
        // the shipper shares the cargo 5001 in a chat with this driver
        tabPage<ConversationFragment>(R.id.rbTabMsg)
        // The last field, 5001, is the cargo id the detail screen must receive; the two place
        // texts are what the card draws and what the waits below look for.
        val card = CustomMessageCargo("潍坊市 潍城区", "杭州市 余杭区", "钢铁 | 平板", "5001")
        // The message is saved into the local C2C conversation with the shipper's peer id as
        // sender, so it appears as a received card without any network send.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, shipperChatId)
                .saveMessage(MessageInfoUtil.buildCustomMessage(Gson().toJson(card)).timMessage, shipperChatId, false)

        val conversations = tabPage<ConversationFragment>(R.id.rbTabMsg)
        val list = findList(conversations.find(R.id.conversation_layout))
        waitUntil("conversation listed") { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()

        val chat = waitForScreen<ChatOneFragment>()
        val messages = chat.mChatLayout.messageLayout
        // Like messageTexts, this treats adapter position 1 as the first message; a bound holder
        // there, together with the card's text, means the card has been drawn.
        waitUntil("card drawn") { messages.findViewHolderForAdapterPosition(1) != null && texts(messages).contains("杭州市 余杭区") }
        val cardView = findByText(messages, "潍坊市 潍城区")
        var clickable: View = cardView
        // The matched TextView need not take clicks itself, so the loop climbs parents until it
        // reaches the view that carries the card's click listener.
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        idle()
        val detail = waitForScreen<SourceDetailFragment>()
        // The cargo id arrives through the card's click, matching the last field of the card built
        // above.
        assertEquals("5001", detail.mCargoId)
        waitUntil("detail loaded") { detail.textOf(R.id.tvGuestName) == "张伟" }
    }

    // ---------------------------------------------------------------- helpers

    private fun findList(view: View): RecyclerView =
        if (view is RecyclerView) view else (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }
            .firstNotNullOf { runCatching { findList(it) }.getOrNull() }

    /**
     * Depth-first, in child order; EditText and Button count too because both extend TextView, and
     * non-TextView leaves add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given one. A
     * non-matching leaf fails the ViewGroup cast, and runCatching turns that into null so the
     * search moves on to the next sibling. If nothing matches, firstNotNullOf throws
     * NoSuchElementException.
     */
    private fun findByText(view: View, text: String): View =
        if (view is TextView && view.text.toString() == text) view
        else (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }
            .firstNotNullOf { runCatching { findByText(it, text) }.getOrNull() }

    /**
     * Used on the input bar to tap the phrase button and then a phrase entry by their labels.
     */
    private fun View.findText(text: String): View = findByText(this, text)

    /** The texts of the messages the chat shows, oldest first. */
    private fun messageTexts(chat: ChatOneFragment): List<String> {
        val list = chat.mChatLayout.messageLayout
        // Position 0 of the message adapter is skipped, and only bound holders count. Each row's
        // texts are flattened, and strings of one character or fewer are dropped so that empty or
        // one-character views are not counted as messages.
        return (1 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .flatMap { texts(it) }.filter { it.length > 1 }
    }

    /** A call to the server as this driver, as the app would make it. */
    private fun call(method: String, path: String, json: String? = null) {
        // SERVER_URL is prefixed directly, so a path is passed without a leading slash, e.g.
        // user/contact/save?targetUserId=1001.
        val c = URL(rex.ibaselibrary.BuildConfig.SERVER_URL + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        // The token comes from the logged-in account, so call only works after login.
        c.setRequestProperty("token", rex.ibaselibrary.utils.AccountUtils.getToken())
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // The body is the JSON's UTF-8 bytes, matching the declared charset, and use closes
            // the stream once it has been written.
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        val answer = c.inputStream.bufferedReader().readText()
        // The JSON must also carry "code":200; the whole answer is the assertion message, so a
        // failure shows what the server replied.
        assertTrue(answer, answer.contains("\"code\":200"))
    }
}

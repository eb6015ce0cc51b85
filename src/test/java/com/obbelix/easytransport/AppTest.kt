package com.obbelix.easytransport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.donkingliang.imageselector.utils.ImageSelector
import com.obbelix.easytransport.main.tab.MyFragment

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController

import java.io.File
import java.net.URI
import java.nio.file.Paths
import java.time.Duration

import rex.ibaselibrary.curr_pro_unique.bean.CityInfo2021

import stubserver.StubServer

/**
 * Runs the app as its host would: the backend stand-in on the address the build points the app
 * at, then MainActivity from the launcher; the screens are driven through their views.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        // The listening screen pulses forever; frames then come only as the clock moves on.
        ShadowChoreographer.setPaused(true)
        // Statics outlive a test in Robolectric's sandbox: start logged out with an empty event bus.
        rex.ibaselibrary.utils.AccountUtils.loginOut()
        // The map in LiveDataBus's private field "bus" is cleared by reflection, so entries an
        // earlier test registered do not carry over.
        val bus = rex.ibaselibrary.utils.LiveDataBus::class.java.getDeclaredField("bus").apply { isAccessible = true }
        (bus.get(rex.ibaselibrary.utils.LiveDataBus.get()) as MutableMap<*, *>).clear()
        // the server listens where the build points the app (rex.ibaselibrary.BuildConfig.SERVER_URL)
        server = StubServer.start(URI(rex.ibaselibrary.BuildConfig.SERVER_URL).port, Paths.get("stubs/server/data.json"))
    }

    @After
    fun stopServer() {
        // Every test binds the same port, so it has to be freed here before the next test starts.
        server.stop()
    }

    fun launch(): MainActivity {
        // setup() takes the activity through create, start and resume. idle() then drains what
        // those steps posted.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
        // The deadline is wall-clock time, not looper time, so slow threads still get the full 15
        // s.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 100 ms, so delayed tasks run. The 20 ms sleep lets
            // network threads deliver. That allows at most 750 rounds in 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The condition is checked only after a looper step, so even a condition that already
            // holds costs one 100 ms step.
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Runs only tasks due now. Delayed tasks need waitUntil or idleFor.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The screen the navigation graph shows now. */
    fun currentScreen(): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The primary navigation fragment is the destination currently shown. `!!` fails at once
        // if the graph has none yet.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    inline fun <reified T : Fragment> waitForScreen(): T {
        // The fragment can become current before its view exists, so both are required.
        waitUntil(T::class.java.simpleName) { currentScreen() is T && currentScreen().view != null }
        return currentScreen() as T
    }

    fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    fun Fragment.click(id: Int) {
        find<View>(id).performClick()
        idle()
    }

    fun Fragment.type(id: Int, text: String) {
        // Sets the text directly: no key events are sent and the looper is not run.
        find<TextView>(id).text = text
    }

    fun Fragment.textOf(id: Int): String = find<TextView>(id).text.toString()

    /** Logs in through the login screen with the code the server sends to this phone. */
    fun login(phone: String) {
        val main = waitForScreen<MainFragment>()
        androidx.navigation.fragment.NavHostFragment.findNavController(main).navigate(R.id.action_mainFragment_to_LoginFragment)
        val login = waitForScreen<com.obbelix.easytransport.main.account.LoginFragment>()
        login.type(R.id.etPhone, phone)
        login.click(R.id.tvGetCode)
        // The code is read from the server's record for this phone. It can only be typed once the
        // server has issued it.
        waitUntil("sms code") { server.smsCode(phone) != null }
        login.type(R.id.etVCode, server.smsCode(phone))
        login.find<android.widget.CheckBox>(R.id.cbAccept).isChecked = true
        login.click(R.id.tvLoginNext)
        // Both must hold: back on the main screen and the account stored as logged in.
        waitUntil("login") { currentScreen() is MainFragment && rex.ibaselibrary.utils.AccountUtils.isLogin() }
    }

    /**
     * Answers the photo request of a tap on [slot] with a new file of [bytes], then waits until the upload has
     * reached the server and the screen has its answer (its waiting dialog is gone).
     */
    fun pickPhoto(screen: Fragment, slot: Int, bytes: ByteArray): File {
        // Counting before the tap lets the wait below require exactly one new upload.
        val before = server.table("uploads").size()
        screen.click(slot)
        // The tap must have started an activity for result, or this request is null.
        val request = shadowOf(activity).nextStartedActivityForResult
        org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        // The answer carries the file path as a one-item list under ImageSelector.SELECT_RESULT.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, arrayListOf(file.path)))
        // The upload count alone is not enough: the screen may still show its waiting dialog.
        waitUntil("upload answered") { server.table("uploads").size() == before + 1 && ShadowDialog.getLatestDialog()?.isShowing != true }
        return file
    }

    /** Switches the main screen to its 我的 tab and returns that page once it is resumed. */
    fun openMyPage(): MyFragment = tabPage(R.id.rbTabMy)

    /** Taps a bottom tab of the main screen and returns its page once resumed. */
    inline fun <reified T : Fragment> tabPage(tab: Int): T {
        val main = waitForScreen<MainFragment>()
        main.find<RadioButton>(tab).performClick()
        // No idle here. childPage's wait runs the looper until the tab's page is resumed.
        return childPage(main)
    }

    /** The page of type T among [parent]'s child fragments, once it is resumed and has its view. */
    inline fun <reified T : Fragment> childPage(parent: Fragment): T {
        var page: T? = null
        waitUntil(T::class.java.simpleName) {
            // Pages of type T that are not resumed, or have no view, are passed over.
            page = parent.childFragmentManager.fragments.firstOrNull { it is T && it.isResumed && it.view != null } as T?
            page != null
        }
        return page!!
    }

    /** The item view of data row [index] of a BaseQuickAdapter list (headers skipped), scrolled into view. */
    fun rowView(list: RecyclerView, index: Int): View {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // Header items come before the data, so each header shifts data rows by one. With one
        // header, data row 0 is at adapter position 1.
        val position = index + (0 until adapter.itemCount).count { adapter.getItemViewType(it) == BaseQuickAdapter.HEADER_VIEW }
        list.scrollToPosition(position)
        // scrollToPosition takes effect on the next layout pass, so this waits for the holder to
        // be bound.
        waitUntil("row $index laid out") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of view [id] in data row [index] of a BaseQuickAdapter list. */
    fun rowText(list: RecyclerView, index: Int, id: Int): String =
        rowView(list, index).findViewById<TextView>(id).text.toString()

    /** Taps the place named [name] in the city picker's current level (province, city, county). */
    fun pickArea(picker: View, name: String) {
        val areas = picker.findViewById<RecyclerView>(R.id.rvArea)
        var index = -1
        waitUntil("place $name") {
            // The level's data can arrive later, so the lookup repeats until the exact name is
            // present.
            index = (areas.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as CityInfo2021.BaseBean).name == name }
            index >= 0
        }
        rowView(areas, index).performClick()
        idle()
    }

    /** Waits for the row named [name] in the latest dialog's choice list (R.id.rvList) and returns it. */
    fun dialogRow(name: String): View {
        var row: View? = null
        waitUntil("choice $name") {
            val rv = ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvList)
            // Only rows with a bound view holder are searched, so a row not yet laid out is not
            // found.
            row = (0 until (rv?.adapter?.itemCount ?: 0)).mapNotNull { rv!!.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == name }
            row != null
        }
        return row!!
    }
}

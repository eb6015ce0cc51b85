package com.obbelix.easytransport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The start command's launcher (README): Robolectric as the host runs the app from its launcher
 * activity against the backend stand-in and prints what the main screen shows.
 * Not a test: surefire runs it only when named with -Dtest=AppLauncher.
 */
class AppLauncher : AppTest() {

    @Test
    fun start() {
        launch()
        waitForScreen<MainFragment>()
        // let the first page's requests come back
        repeat(30) {
            // Each round runs 100 ms of main-looper time, then sleeps 50 ms of real time so
            // answers from other threads can arrive. 30 rounds give 3 s of looper clock and about
            // 1.5 s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        println("== " + activity.getString(R.string.app_name) + ": " + currentScreen().javaClass.simpleName)
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped along with its whole subtree, so only what the screen shows is
        // printed.
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            // An empty field prints its hint in brackets instead.
            println(if (view.text.isNotEmpty()) view.text else "[" + view.hint + "]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

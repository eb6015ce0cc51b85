/*
 * Covers the work the app does at start: uploading a location fix, asking for location from the
 * listening page, and handing on the push token and opening the app from a notification. Fixes are
 * fed through Robolectric's shadow LocationManager, permissions through the shadow application,
 * and a start is repeated by destroying the controller's activity and launching again. The push
 * test stops the activity and rebuilds MainActivity from the intent the push receiver started,
 * which checks that the app opens from that intent.
 */
package com.obbelix.easytransport

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.RadioButton

import com.obbelix.easytransport.main.tab.match.MatchFragment
import com.obbelix.easytransport.main.tab.match.MatchingFragment
import com.tencent.imsdk.TIMManager
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LiveDataBus

class StartJobsTest : AppTest() {

    @Test
    fun startUploadsTheLocationFixForALoggedInDriverOnly() {
        val app = RuntimeEnvironment.getApplication()
        // Location and storage permissions are granted before launch, so the start code can
        // register for fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            longitude = 104.06
            latitude = 30.67
            time = System.currentTimeMillis()
        }
        // The GPS provider gets a fix before the app exists.
        locations.simulateLocation(fix)

        // logged out: a fix that reaches the app is not kept or sent
        launch()
        waitForScreen<MainFragment>()
        // Another fix is sent only after the app has registered for GPS updates, so that it
        // actually reaches the app.
        waitUntil("listening for fixes") { locations.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        locations.simulateLocation(fix)
        idle()
        // Logged out, the stored post location keeps no longitude, and the server user created by
        // login has no lng.
        assertEquals("", AccountUtils.getPostLocation().lng)
        login("13800007777")
        assertFalse(server.user("13800007777")!!.has("lng"))

        // the next start, logged in: one fix is saved and uploaded
        controller.pause().stop().destroy()
        launch()
        waitUntil("location upload") { server.user("13800007777")!!.has("lng") }
        val user = server.user("13800007777")!!
        assertEquals("104.06", user.get("lng").asString)
        assertEquals("30.67", user.get("lat").asString)
        // lnglat joins longitude and latitude with a comma.
        assertEquals("104.06,30.67", user.get("lnglat").asString)
        assertEquals("104.06", AccountUtils.getPostLocation().lng)
        waitUntil("new-location event") { LiveDataBus.get().with(EventConstants.EVENT_TYPE_NEW_POSTLOCATION).value == "" }
    }

    @Test
    fun grantingLocationFromTheListeningPageStartsTheUpload() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            longitude = 120.16
            latitude = 30.28
            time = System.currentTimeMillis()
        })
        launch()
        login("13800008888")
        val main = waitForScreen<MainFragment>()
        main.find<RadioButton>(R.id.rbTabMatch).performClick()
        waitUntil("listening page") { matchingPage(main)?.isResumed == true }
        // Without location permission, the listening page shows the no-permission tip.
        assertEquals(View.VISIBLE, matchingPage(main)!!.find<View>(R.id.llNoPermissionTip).visibility)

        matchingPage(main)!!.click(R.id.llNoPermissionTip)
        // The shadow activity only records the request, so the test grants the permission and
        // calls onRequestPermissionsResult itself, using the recorded request code.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))

        waitUntil("location upload") { server.user("13800008888")!!.has("lng") }
        assertEquals("120.16,30.28", server.user("13800008888")!!.get("lnglat").asString)
    }

    @Test
    fun pushTokenIsHandedOnAtStartAndANotificationClickOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // The Xiaomi brand is set before launch, and the token passed on is then expected to equal
        // MiPushClient's regId.
        ShadowBuild.setBrand("Xiaomi")
        launch()
        waitForScreen<MainFragment>()
        val regId = MiPushClient.getRegId(app)
        waitUntil("push token handed on") { TIMManager.getInstance().offlinePushToken?.token == regId }
        assertEquals(12884L, TIMManager.getInstance().offlinePushToken.bussid)

        // Clearing earlier starts leaves the activity opened by the push as the next one recorded.
        shadowOf(app).clearNextStartedActivities()
        val message = MiPushMessage().apply { extra = mapOf("ext" to "order") }
        // A push message is delivered to the receiver as a broadcast with an ext extra.
        app.sendBroadcast(Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.packageName)
            .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message))
        waitUntil("the app opened") { shadowOf(app).peekNextStartedActivity() != null }

        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra("is_tim_notification", false))
        // The opened intent must carry both NEW_TASK and CLEAR_TASK, whatever other flags it has.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            open.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java, open).setup()
        waitForScreen<MainFragment>()
    }

    /**
     * Returns null until the match tab and its listening child fragment have both been added.
     */
    private fun matchingPage(main: MainFragment): MatchingFragment? =
        main.childFragmentManager.fragments.filterIsInstance<MatchFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<MatchingFragment>()?.firstOrNull()
}

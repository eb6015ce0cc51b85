/*
 * Robolectric tests of the account flows, run through the app's screens against the local server
 * that AppTest starts. They cover login by SMS code from the my page, refusals on the login form,
 * rebinding the phone, editing the profile with a photo upload, the settings page and the
 * customer-service call. Each test launches MainActivity, drives the views through the AppTest
 * helpers and pumps the main looper until the server has answered. It then checks both the screen
 * and the records the server holds. The private helpers open the login or profile screen from the
 * name on the my page and confirm custom dialogs.
 */
package com.obbelix.easytransport

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obbelix.easytransport.main.account.BindPhoneFragment
import com.obbelix.easytransport.main.account.LoginFragment
import com.obbelix.easytransport.main.tab.my.PersonDetailInfoFragment
import com.obbelix.easytransport.main.tab.my.SettingFragment
import com.tencent.imsdk.TIMManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.test.TestActivity
import rex.ibaselibrary.utils.AccountUtils

import java.io.File

class AccountTest : AppTest() {

    @Test
    fun myPageLoginCheckLeadsToLoginWhichRegistersTheDriver() {
        launch()
        val login = openLoginFromMyPage()
        // Tapping the name while logged out shows this toast as well as opening the login screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())

        login.type(R.id.etPhone, "13800005678")
        login.click(R.id.tvGetCode)
        // The server records the code it sends; waitUntil pumps the looper until the code request
        // has reached it.
        waitUntil("sms code") { server.smsCode("13800005678") != null }
        login.type(R.id.etVCode, server.smsCode("13800005678"))
        // Ticks the agreement box as a user would before tapping login.
        login.find<CheckBox>(R.id.cbAccept).isChecked = true
        login.click(R.id.tvLoginNext)
        waitUntil("back on the main screen") { currentScreen() is MainFragment && AccountUtils.isLogin() }

        // Logging in with a new number creates a user on the server, whose role, id and IM login
        // name are checked against the app's state.
        val user = server.user("13800005678")!!
        assertEquals(2, user.get("role").asInt)
        assertEquals(user.get("id").asString, AccountUtils.getUserId())
        // The IM login name is the server id with a pq_ prefix.
        assertEquals("pq_" + user.get("id").asString, TIMManager.getInstance().loginUser)
        val my = openMyPage()
        // A new driver's default name is 司机 followed by the last four digits of the phone, so a
        // number ending in 5678 shows 司机5678.
        waitUntil("the driver's name") { my.textOf(R.id.tvName) == "司机5678" }
    }

    @Test
    fun loginScreenRefusesAShortPhoneAnEmptyCodeAndAWrongCode() {
        launch()
        val login = openLoginFromMyPage()

        // Seven digits are refused with a toast, and no code is recorded for them, as checked
        // below.
        login.type(R.id.etPhone, "1380000")
        login.click(R.id.tvGetCode)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())

        login.type(R.id.etPhone, "13800005678")
        login.find<CheckBox>(R.id.cbAccept).isChecked = true
        // With the code field empty, login is refused with a toast before anything reaches the
        // server.
        login.click(R.id.tvLoginNext)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        assertNull(server.smsCode("1380000"))

        login.click(R.id.tvGetCode)
        waitUntil("sms code") { server.smsCode("13800005678") != null }
        // Prefixing a character makes the code wrong; the server's refusal appears as a toast, the
        // login screen stays and no user is created.
        login.type(R.id.etVCode, "x" + server.smsCode("13800005678"))
        login.click(R.id.tvLoginNext)
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast().contains("验证码错误") }

        assertTrue(currentScreen() is LoginFragment)
        assertFalse(AccountUtils.isLogin())
        assertNull(server.user("13800005678"))
    }

    @Test
    fun bindPhoneMovesTheAccountToTheNewNumber() {
        launch()
        login("13800001111")
        val info = openPersonInfo()
        // The profile shows the number the account is bound to.
        waitUntil("bound phone") { info.textOf(R.id.tvBindPhone) == "13800001111" }

        info.click(R.id.rlBindPhone)
        val bind = waitForScreen<BindPhoneFragment>()
        bind.type(R.id.etPhone, "13800002222")
        bind.click(R.id.tvGetCode)
        waitUntil("sms code") { server.smsCode("13800002222") != null }
        bind.type(R.id.etVCode, server.smsCode("13800002222"))
        // The bind screen confirms with the same view id as the login screen.
        bind.click(R.id.tvLoginNext)

        waitUntil("back on the profile") { currentScreen() is PersonDetailInfoFragment }
        val back = currentScreen() as PersonDetailInfoFragment
        waitUntil("new bound phone") { back.textOf(R.id.tvBindPhone) == "13800002222" }
        // The old number no longer has a user, and the new number maps to the same account id the
        // app holds.
        assertNull(server.user("13800001111"))
        assertEquals(AccountUtils.getUserId(), server.user("13800002222")!!.get("id").asString)
    }

    @Test
    fun editProfileUploadsTheAvatarAndSavesNameSexAndIntro() {
        launch()
        login("13800003333")
        val info = openPersonInfo()
        waitUntil("profile loaded") { info.textOf(R.id.etNickName) == "司机3333" }

        // pickPhoto answers the image request with five bytes and waits until the upload is
        // recorded, so a stored size of 5 shows that the bytes arrived intact.
        pickPhoto(info, R.id.civIcon, byteArrayOf(1, 2, 3, 4, 5))
        val url = server.table("uploads")[0].asJsonObject.get("url").asString
        assertEquals(5, server.uploaded(url).size)

        info.type(R.id.etNickName, "老王")
        info.type(R.id.etSelfIntro, "跑川渝线十年")
        info.click(R.id.tvSex)
        // The sex choice opens a dialog with a two-row list, and the second row is tapped.
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<RecyclerView>(R.id.rvList)
        waitUntil("sex choices") { rows.childCount == 2 }
        rows.getChildAt(1).performClick()
        idle()
        assertEquals("女", info.textOf(R.id.tvSex))
        info.click(R.id.tvSave)

        waitUntil("saved") { currentScreen() is MainFragment }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val user = server.user("13800003333")!!
        assertEquals("老王", user.get("nickname").asString)
        // The second choice, shown as 女, is stored as sex 1; name, signature and avatar URL are
        // stored as entered.
        assertEquals(1, user.get("sex").asInt)
        assertEquals("跑川渝线十年", user.get("signature").asString)
        assertEquals(url, user.get("head").asString)
        // openMyPage is called inside the condition so that each try reads a freshly resumed page.
        waitUntil("new name on my page") { openMyPage().textOf(R.id.tvName) == "老王" }
    }

    @Test
    fun settingsCheckUpdateAgreementsCacheHiddenTestPageAndLogout() {
        launch()
        login("13800004444")
        // A 4096-byte file in the cache dir is shown as 4.00KB (4096 / 1024).
        File(activity.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        openMyPage().click(R.id.llSetting)
        val setting = waitForScreen<SettingFragment>()
        assertEquals("1.4.6(60)", setting.textOf(R.id.tvVersion))
        assertEquals("4.00KB", setting.textOf(R.id.tvCacheSize))

        // After a newer version is published on the server, the update check shows a dialog titled
        // with that version's name and notes, and it also shows the new-point view.
        server.publishVersion("2", "1.4.7", 61, "http://127.0.0.1/truck-61.apk", "修复了一些问题")
        setting.click(R.id.rlCheckNewApk)
        waitUntil("update dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val update = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本1.4.7", shadowOf(update).title.toString())
        assertEquals("修复了一些问题", shadowOf(update).message.toString())
        assertEquals(View.VISIBLE, setting.find<View>(R.id.isShowNewPoint).visibility)
        // The negative button closes the dialog without starting an update.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("update dialog closed") { !update.isShowing }

        setting.click(R.id.rlAgreement)
        // The agreement row starts WebActivity with the privacy-agreement URL constant as its URL
        // extra.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(Constants.WEB_URL_TRUCK_PRIVACY_AGREEMENT, web.getStringExtra(WebActivity.URL))

        setting.click(R.id.rlClearCache)
        // Clearing asks for confirmation; afterwards the size reads 0K and the file is gone.
        confirm(ShadowDialog.getLatestDialog())
        assertEquals("0K", setting.textOf(R.id.tvCacheSize))
        assertFalse(File(activity.cacheDir, "old.bin").exists())

        // None of the first five taps starts an activity; the sixth opens TestActivity.
        repeat(5) { setting.click(R.id.btTest) }
        assertNull(shadowOf(activity).nextStartedActivity)
        setting.click(R.id.btTest)
        assertEquals(TestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Logout returns to the main screen, and the my page then shows the logged-out prompt.
        setting.click(R.id.tvLogout)
        waitUntil("back on the main screen") { currentScreen() is MainFragment }
        assertFalse(AccountUtils.isLogin())
        waitUntil("logged-out my page") { openMyPage().textOf(R.id.tvName) == "点击登录" }
    }

    @Test
    fun callCustomerServiceOpensTheDialer() {
        // The call permission is granted before launch, so the confirm tap leads straight to the
        // dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        launch()
        openMyPage().click(R.id.llCallHelp)
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("是否确定呼叫4000000000？", ask.findViewById<TextView>(R.id.tvContent).text.toString())
        confirm(ask)
        val dial = shadowOf(activity).nextStartedActivity
        // The dialer gets ACTION_DIAL with a tel: URI holding the number in the question text.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.data.toString())
    }

    // ---------------------------------------------------------------- helpers

    private fun openLoginFromMyPage(): LoginFragment {
        // Tapping the name opens the login screen when logged out and the profile when logged in;
        // both helpers rely on that.
        openMyPage().click(R.id.tvName)
        return waitForScreen()
    }

    private fun openPersonInfo(): PersonDetailInfoFragment {
        openMyPage().click(R.id.tvName)
        return waitForScreen()
    }

    private fun confirm(dialog: Dialog) {
        // Waits until the dialog is showing before clicking its confirm view, and idle then runs
        // the work that the click posts.
        waitUntil("dialog") { dialog.isShowing }
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        idle()
    }
}

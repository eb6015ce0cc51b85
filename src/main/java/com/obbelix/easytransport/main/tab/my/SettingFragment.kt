/*
 * Builds the settings screen under the My tab. initView wires the click handlers (back, a hidden
 * test page, complaints navigation, copying a log file to the clipboard, logout, cache clearing,
 * web pages, account write-off and update checks) and shows logout and write-off only when a user
 * is logged in. initData then fills the version label and cache size and runs a silent update
 * check. checkNewApk serves both that silent check and the manual button: it hides the new-version
 * dot before each request and shows it again only when the server reports a newer build.
 */
package com.obbelix.easytransport.main.tab.my

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import kotlinx.android.synthetic.main.fragment_setting.*

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.base.tools.CrashHandler
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.User
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestActivity
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DataCleanManager
import rex.ibaselibrary.utils.FileUtils
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.UpdateSelfUtils

class SettingFragment : BaseMainFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun initView() {
        ivLeft.setOnClickListener { finish(it) }

        // hidden entry: the test page opens once the button has been clicked more than five times
        var test = 0;
        btTest.setOnClickListener {
            // The counter never resets, so the sixth click and every later one start TestActivity.
            if (++test > 5) {
                activity?.let {
                    TestActivity.start(it)
                }
            }
        }
        rlSuggestions.setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_settingFragment_to_ComplaintFragment)
        }
        tvTitle.setOnLongClickListener {
            //设置剪贴板
            (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.let {
                // Replaces the clipboard with the file content read from the CrashHandler root
                // path, labelled "Log".
                it.primaryClip = ClipData.newPlainText("Log", FileUtils.getFileContent(CrashHandler.getRootLPath("")))
                toast("已复制信息到剪切板，粘贴发送吧")
            }
            // Returning true consumes the long press, so no ordinary click is delivered
            // afterwards.
            true
        }

        tvLogout.setOnClickListener {
            // Clears the login, then posts an UPDATE_INFO event with an empty payload before
            // closing this screen.
            AccountUtils.loginOut()
            updateEventInfo(BaseEventInfo(EventConstants.UPDATE_INFO, ""))
            finish(it)
        }

        rlClearCache.setOnClickListener {
            activity?.let {
                BaseChooseDialog(
                    it, it.getString(R.string.clear_cache),
                    "清理所有缓存（不包含登录信息）",
                    it.getString(R.string.cancel),
                    it.getString(R.string.done),
                    object : BaseChooseDialog.OnTextCallBack {
                        // The dialog's text argument is only logged; confirming always clears the
                        // application data.
                        override fun getText(text: String) {
                            LogUtils.log(javaClass, text)
                            showWaiting()
                            DataCleanManager.cleanApplicationData(getActivity())
                            try {
                                val totalCacheSize = DataCleanManager.getTotalCacheSize(getActivity())
                                // Here it is the activity captured by let, so the cache label is
                                // looked up through the activity's views.
                                it.findViewById<TextView>(R.id.tvCacheSize).text = totalCacheSize
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Runs in finally so the waiting indicator is hidden even when the
                                // size lookup or the label update throws.
                                dismissWaiting()
                            }

                        }
                    }).show()
            }
        }

        rlUser.setOnClickListener {
            activity?.let {
                WebActivity.start(it, Constants.WEB_URL_TRUCK_LOGIN)
            }
        }

        rlAgreement.setOnClickListener {
            activity?.let {
                WebActivity.start(it, Constants.WEB_URL_TRUCK_PRIVACY_AGREEMENT)
            }
        }
        // The view is named because the inner it is the activity, and finish needs the clicked
        // view.
        rlWrittenOff.setOnClickListener { view ->
            activity?.let {
                BaseChooseDialog(
                    it, it.getString(R.string.written_off),
                    it.getString(R.string.tip_written_off),
                    it.getString(R.string.cancel),
                    it.getString(R.string.postive_written_off),
                    object : BaseChooseDialog.OnTextCallBack {
                        override fun getText(text: String) {
                            // Confirming the write-off runs the same logout, event and finish
                            // steps as the logout button.
                            AccountUtils.loginOut()
                            updateEventInfo(BaseEventInfo(EventConstants.UPDATE_INFO, ""))
                            finish(view)
                        }
                    }
                ).show()
            }
        }

        // Login state is read once when the view is built, so these visibilities do not follow
        // later changes.
        if (AccountUtils.isLogin()) {
            rlWrittenOff.visibility = View.VISIBLE
            tvLogout.visibility = View.VISIBLE
        } else {
            rlWrittenOff.visibility = View.GONE
            tvLogout.visibility = View.GONE
        }
        rlCheckNewApk.setOnClickListener {
            checkNewApk(true)
        }

    }

    override fun initData() {
        try {
            tvVersion.text = "1.4.6(60)"

            val totalCacheSize = DataCleanManager.getTotalCacheSize(getActivity())
            tvCacheSize.text = totalCacheSize

            // Passing false only updates the new-version dot and never opens the update dialog.
            checkNewApk(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun checkNewApk(isShowDialog: Boolean) {
        // Hidden first so a failed or empty response leaves no stale dot from an earlier check.
        isShowNewPoint.visibility = View.GONE
        APIService.get().checkUpdate(User.ROLE_TRUCK)
                .ok(Observer {
                    it?.data?.let { data ->
                        // 60 is the version code of this build
                        if (data.versionCode > 60) {
                            isShowNewPoint.visibility = View.VISIBLE
                            if (isShowDialog)
                                activity?.let {
                                    // The dialog appears only for a manual check and only while
                                    // the fragment is attached to an activity.
                                    UpdateSelfUtils.getInstance().showDialog(data, R.mipmap.ic_launcher, true)
                                }
                        }
                    }

                })
                .fail(Observer { toast(it) })
                .error(Observer { toast(it) })
                .enqueue(this@SettingFragment)
    }
}

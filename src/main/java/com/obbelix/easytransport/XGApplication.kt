/*
 * Sets up the application: it stores the singleton, clears saved addresses once when the stored
 * version code is below 60, and relaunches MainActivity as a fresh task from startApp.
 */
package com.obbelix.easytransport

import android.content.Context
import android.content.Intent
import android.util.Log

import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.PreferenceUtils

class XGApplication : XApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // A stored value below 60, including the default 0 on first run, clears addresses and
        // stores 60, so later launches skip this.
        if (60 > PreferenceUtils.get(PreferenceUtils.LAST_VERSION_CODE, 0)) {
            LogUtils.log(this.javaClass, "版本更新需要清除历史缓存地址")
            PreferenceUtils.put(PreferenceUtils.LAST_VERSION_CODE, 60)
            PreferenceUtils.clearAddress()
        }

    }

    override fun startApp(context: Context) {
        super.startApp(context)
        Log.e("ibase", "startApp")

        val launchIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops existing activities and starts MainActivity as
        // the task's root.
        launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent.putExtra("is_tim_notification", true)
        startActivity(launchIntent)
    }

    companion object {

        private var instance: XApplication? = null

        fun instance(): XApplication {
            // Throws NullPointerException if called before onCreate sets instance.
            return instance!!
        }
    }
}

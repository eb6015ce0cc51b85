/*
 * Acts as the application object that sets up shared services at process start and leaves
 * account-dependent SDKs for later. onCreate stores the instance in the companion, builds the Room
 * database, wires the chat location callback and starts location, update and preference helpers.
 * initOther is public and not run by onCreate; it starts instant messaging, push, crash reporting
 * and analytics, choosing keys by whether the package is the guest build. The companion installs
 * default pull-to-refresh header and footer factories, and subclasses plug in through updateBadge
 * and startApp.
 */
package rex.ibaselibrary.base

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.multidex.MultiDexApplication
import androidx.room.Room

import com.hdgq.locationlib.LocationOpenApi
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.push.HmsMessaging
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.session.SessionWrapper
import com.tencent.qcloud.tim.uikit.ChatProxy
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.vivo.push.ups.VUpsManager
import com.xiaomi.mipush.sdk.MiPushClient

import pub.devrel.easypermissions.EasyPermissions

import rex.ibaselibrary.BuildConfig
import rex.ibaselibrary.R
import rex.ibaselibrary.activity.MapActivity
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK
import rex.ibaselibrary.push.BrandUtil
import rex.ibaselibrary.room.AppDatabase
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.PreferenceUtils
import rex.ibaselibrary.utils.UpdateSelfUtils

open class XApplication : MultiDexApplication() {

    /**
     * Counts started activities to track foreground state, and passes any activity recreated from
     * saved state (after a configuration change or process restore) to startApp, which does
     * nothing unless a subclass overrides it.
     */
    inner class StatisticActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities between onStart and onStop: 0 means none is visible, and the first
         * start after that makes it 1.
         */
        private var foregroundActivities = 0
        /**
         * Taken from isChangingConfigurations on each stop, so a stop-then-start caused by
         * rotation can be told apart from a real return to the foreground.
         */
        private var isChangingConfiguration = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (savedInstanceState != null) {
                    startApp(activity)
                }
            }

        override fun onActivityStarted(activity: Activity) {
            foregroundActivities++
            if (foregroundActivities == 1 && !isChangingConfiguration) {
            }
            // Cleared after each start, so the flag only covers the one restart that follows a
            // configuration-change stop.
            isChangingConfiguration = false
        }
        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            foregroundActivities--
            if (foregroundActivities == 0) {
            }
            // Example: rotating with one activity gives stop (count 0, flag true), then start
            // (count 1, flag still true, so not a fresh foreground), and then the flag is reset to
            // false.
            isChangingConfiguration = activity.isChangingConfigurations
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        private val mUnreadWatcher: ConversationManagerKit.MessageUnreadWatcher = object : ConversationManagerKit.MessageUnreadWatcher {
            override fun updateUnread(count: Int) {
                updateBadge(count)
            }
        }

    }


    companion object : DefaultRefreshHeaderCreater, DefaultRefreshFooterCreater {

        var DEBUG = true
            private set

        /**
         * Set in onCreate. instance() throws a NullPointerException if called before that, while
         * appDatabase() returns null instead.
         */
        private var instance: XApplication? = null
        fun instance() = instance!!

        fun appDatabase(): AppDatabase? = instance ?.appDatabase

        /**
         * Runs once when the companion is initialized and registers both factories as the global
         * defaults for SmartRefreshLayout.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshFooterCreater(this)
            SmartRefreshLayout.setDefaultRefreshHeaderCreater(this)
        }

        /**
         * Called for layouts without their own header. The two colour resources are applied only
         * when a layout is passed in.
         */
        override fun createRefreshHeader(context: Context, layout: RefreshLayout?): RefreshHeader {
            layout?.setPrimaryColorsId(R.color.f5, R.color.text_66)
            return ClassicsHeader(context)
        }

        override fun createRefreshFooter(context: Context, layout: RefreshLayout?): RefreshFooter {
            layout?.setPrimaryColorsId(R.color.f5, R.color.text_66)
            // Uses the same colours as the header, with the footer's drawable size set to 20.
            return ClassicsFooter(context).setDrawableSize(20f)
        }
    }

    /**
     * instance is assigned before any helper runs, so code reached from these calls can already
     * use instance() and appDatabase().
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        initDataBase()
        initChatUtils()
        initOCR()
        LocationOpenApi.init(this)
        // 更新
        UpdateSelfUtils.getInstance().init(this)
        PreferenceUtils.initContext(this)
    }

    /**
     * Used for the permission check before the map opens. The request call names the same single
     * permission directly rather than spreading this array.
     */
    val perms: Array<String> = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Registers the callback the chat UI uses for location sharing. Only the fragment variant
     * acts.
     */
    private fun initChatUtils() {
        ChatProxy.getInstance().setChatCallback(object : ChatProxy.ChatCallback {
            override fun sendLocation(fragment: Fragment?) {
                if (fragment != null) {
                    // If coarse location is granted, the map opens from the fragment so its result
                    // returns there. Otherwise the permission is requested on the fragment's
                    // activity with request code 2 and a rationale text.
                    if (EasyPermissions.hasPermissions(fragment.activity!!, *perms)) {
                        MapActivity.start(fragment)
                    } else {
                        EasyPermissions.requestPermissions(fragment.activity!!, "需要获取定位权限", 2, Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                }
            }

            // The activity variant only logs.
            override fun sendLocation(activity: Activity) {
                LogUtils.log(javaClass, "activity sendLocation")
            }

            override fun feature() {
            }

        })
    }

    /**
     * Runs IM, then push, then crash reporting and analytics. isGuest picks between the two sets
     * of app ids and keys. Both branches turn off the analytics SDK's own uncaught-exception
     * capture, leaving that to the crash reporter started just before.
     */
    fun initOther() {
        initTIM()
        initPush()
        LogUtils.log(javaClass, "初始化友盟")
        TestUtils.getInstance().addInfo("初始化友盟")
        if (isGuest()) {
            CrashReport.initCrashReport(this, ConstantsSDK.BUGLY_APPID_GUEST, false)
            UMConfigure.init(this, ConstantsSDK.UM_APPKEY_GUEST, "UMENG_CHANNEL", UMConfigure.DEVICE_TYPE_PHONE, null)
            // 友盟
            MobclickAgent.setCatchUncaughtExceptions(false)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        } else {
            CrashReport.initCrashReport(this, ConstantsSDK.BUGLY_APPID_CARGO, false)
            UMConfigure.init(this, ConstantsSDK.UM_APPKEY_CARGO, "UMENG_CHANNEL", UMConfigure.DEVICE_TYPE_PHONE, null)
            // 友盟
            MobclickAgent.setCatchUncaughtExceptions(false)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }
        // Any non-release build type enables SDK logging and installs LeakCanary. Inside
        // LeakCanary's analyzer process the early return skips the install, and since it is the
        // last step nothing else is skipped.
        if (BuildConfig.BUILD_TYPE != "release") {
            UMConfigure.setLogEnabled(true)
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return
            }
            LeakCanary.install(this)
        }
    }

    /**
     * Picks one vendor channel by device brand, checked in the order Xiaomi, Huawei, Vivo, then
     * the fallback. The Heytap manager is initialized first on every device, and outcomes are only
     * recorded through TestUtils.
     */
    private fun initPush() {
        HeytapPushManager.init(this, true)

        // shouldInit is only logged here and does not gate push setup.
        TestUtils.getInstance().addInfo("initPush:${shouldInit()}")

        if (BrandUtil.isBrandXiaoMi()) {
            TestUtils.getInstance().addInfo("BrandXiaoMi")
            if (isGuest()) {
                TestUtils.getInstance().addInfo("Guest")
                MiPushClient.registerPush(this, "MI_PUSH_APP_ID_GUEST", "MI_PUSH_APP_KEY_GUEST")
            }else {
                TestUtils.getInstance().addInfo("truck" + "  MiPushClient.registerPush")
                TestUtils.getInstance().addInfo("truck" + " APPID " + "MI_PUSH_APP_ID_TRUCK")
                TestUtils.getInstance().addInfo("truck"+" APPKEY " + "MI_PUSH_APP_KEY_TRUCK")
                MiPushClient.registerPush(this, "MI_PUSH_APP_ID_TRUCK", "MI_PUSH_APP_KEY_TRUCK")
            }
        } else if(BrandUtil.isBrandHuawei()){
            TestUtils.getInstance().addInfo("BrandHuawei")
            // turnOnPush completes asynchronously. Success or failure arrives in this listener and
            // is only recorded, not retried.
            HmsMessaging.getInstance(this).turnOnPush().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    TestUtils.getInstance().addInfo("huawei turnOnPush Complete")
                } else {
                    TestUtils.getInstance().addInfo("huawei turnOnPush Completehuawei turnOnPush failed: ret=" + task.exception.message)
                }
            }
        } else if(BrandUtil.isBrandVivo()){
            VUpsManager.getInstance().turnOnPush(this) { result ->
                TestUtils.getInstance().addInfo("vivo离线推送初始化:" + result?.returnCode)
            }
        }else {
            HeytapPushManager.isSupportPush()
        }
        // Lifecycle tracking starts only once initOther reaches this point, and each call to
        // initOther adds another callback instance.
        registerActivityLifecycleCallbacks(StatisticActivityLifecycleCallback())
    }


    /**
     * Returns true when this process is the app's main one. It scans the running processes for the
     * current pid whose name equals the package name, so a secondary process such as "pkg:push"
     * yields false.
     */
    fun shouldInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = android.os.Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    private fun initTIM() {
        // IM starts only in the main process, so the app's extra processes do not open a second
        // session.
        if (SessionWrapper.isMainProcess(applicationContext)) {
            LogUtils.log(javaClass, "ims-dk", "initTIM")
            // SDKAppID of the Tencent IM application
            TUIKit.init(this, 0, getConfigs())
        }
    }

    /**
     * Replaces the general config on TUIKit's shared configs object and returns that same object.
     * This makes read receipts and the internal files cache directory take effect in the init
     * call.
     */
    private fun getConfigs(): TUIKitConfigs {
        val generalConfig: GeneralConfig = GeneralConfig()
        generalConfig.setShowRead(true)
        generalConfig.setAppCacheDir(getFilesDir().path)
        TUIKit.getConfigs().generalConfig = generalConfig
        return TUIKit.getConfigs()
    }

    /**
     * The file name includes the package name, so guest and cargo packages keep separate
     * databases. Main-thread queries are allowed, and a schema change without a migration drops
     * and recreates the data.
     */
    private fun initDataBase() {
        mAppDatabase = Room.databaseBuilder(applicationContext,
                AppDatabase::class.java, "android_room_" + packageName+".db")
                .allowMainThreadQueries().fallbackToDestructiveMigration().build()
    }

    /**
     * Hooks for subclasses: updateBadge for unread counts and startApp for recreated activities.
     * The base versions do nothing.
     */
    open fun updateBadge(count: Int) {}

    open fun startApp(context: Context){}


    /**
     * Null until initDataBase runs in onCreate, and exposed read-only through appDatabase.
     */
    private var mAppDatabase: AppDatabase? = null

    val appDatabase: AppDatabase?
        get() = mAppDatabase


    /**
     * The guest build is identified solely by comparing the package name with
     * Constants.PACKAGE_NAME_GUEST. The result selects the SDK keys and push credentials.
     */
    fun isGuest(): Boolean {
        return packageName == Constants.PACKAGE_NAME_GUEST
    }

    private fun initOCR() {
        // 不使用
    }

}

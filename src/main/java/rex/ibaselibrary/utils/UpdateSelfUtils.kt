/*
 * Configures and launches the in-app update dialog through the UpdateAppUtils library. init must
 * be called with a Context before showDialog. showDialog builds a UiConfig for the dialog's look
 * and an UpdateConfig for download behaviour from a CheckUpdateBean. It then passes both, along
 * with the APK URL, title and intro, to the library builder and ends with update().
 */
package rex.ibaselibrary.utils

import android.content.Context
import android.graphics.Color
import android.os.Environment
import model.UiConfig
import model.UpdateConfig
import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.curr_pro_unique.bean.CheckUpdateBean
import update.UpdateAppUtils

/**
 * Process-wide singleton reached through getInstance(); the holder object is only created on first
 * access, so no extra locking is needed.
 */
class UpdateSelfUtils {

    fun init(context: Context) {
        UpdateAppUtils.init(context)
    }


    /**
     * force and alwaysShow are fixed at false here, so mustShow reaches the library only through
     * thisTimeShow.
     */
    fun showDialog(data: CheckUpdateBean,logo: Int, mustShow: Boolean) {
        val config = UiConfig()
        config.uiType = "PLENTIFUL"
        config.cancelBtnText = "下次再说"
        config.titleTextColor = Color.parseColor("#333333")
        config.titleTextSize = 18f
        config.contentTextColor = Color.parseColor("#666666")
        val updateConfig = UpdateConfig()
        updateConfig.force = false
        updateConfig.alwaysShow = false
        updateConfig.thisTimeShow = mustShow
        updateConfig.checkWifi = true
        updateConfig.needCheckMd5 = true
        updateConfig.isShowNotification = true
        updateConfig.notifyImgRes = logo
        updateConfig.apkSavePath = Environment.getExternalStorageDirectory().absolutePath + "/teprinciple"
        // Guest and non-guest sessions, as reported by the application instance, save the APK
        // under different names in the same apkSavePath folder.
        if( XApplication.instance().isGuest()) {
            updateConfig.apkSaveName = "peijiwuliu_guest"
        }else {
            updateConfig.apkSaveName = "peijiwuliu_truck"
        }
        // The server version code and name go into the config; data.versionName is also appended
        // to the dialog title below.
        updateConfig.serverVersionCode = data.versionCode
        updateConfig.serverVersionName = data.versionName
        UpdateAppUtils.getInstance()
                .apkUrl(data.apkUrl)
                .updateTitle("发现新版本" + data.versionName)
                .updateContent(data.intro)
                .updateConfig(updateConfig)
                .uiConfig(config)
                .setUpdateDownloadListener(null)
                .update()

    }



    companion object {
        /**
         * Returns the one Holder instance; init still has to be called on it before showDialog.
         */
        fun getInstance(): UpdateSelfUtils = Holder.updateSelfUtils
    }


    private object Holder {
        internal var updateSelfUtils = UpdateSelfUtils()
    }
}

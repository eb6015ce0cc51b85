/*
 * Hosts the main screen and sends the device position to the server once per location client. When
 * coarse location and external storage are already granted, initMap starts an AMap location client
 * whose listener, for a logged-in user, releases the client after its first result, saves the
 * position locally, uploads it and on success posts an event on LiveDataBus. Permission results go
 * through EasyPermissions: a grant restarts location, and a permanent denial opens a dialog
 * leading to the app's settings. locationClientSingle is shared by initMap, the listener and
 * onDestroy, and is replaced or nulled whenever a client is released.
 */
package com.obbelix.easytransport

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.amap.api.location.AMapLocationClient

import pub.devrel.easypermissions.EasyPermissions

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.PostLocation
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.SimpleCityView

class MainActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Holds the running location client; null when none is running.
     */
    var locationClientSingle: AMapLocationClient? = null
    var mPermissionDialog: AlertDialog? = null
    var mSavedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // instance() uses !!, so it throws if XGApplication.onCreate has not yet stored the
        // instance.
        XGApplication.instance().initOther()
        mSavedInstanceState = savedInstanceState
        setContentView(R.layout.activity_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag is assigned rather than or-ed in, so any other system UI visibility flags
            // on the decor view are cleared; the light status bar needs API 23 (M), hence the
            // version check.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }
        initView()
        // Only checks, never requests, so location starts here only when both permissions were
        // granted earlier.
        checkPermissions()
        TestUtils.getInstance().addInfo("android.os.Build.MANUFACTURER:" + Build.MANUFACTURER)
        TestUtils.getInstance().addInfo("android.os.Build.BRAND:" + Build.BRAND)
        LogUtils.log(this::class.java, "android.os.Build.MANUFACTURER:", Build.MANUFACTURER)
        LogUtils.log(this::class.java, "android.os.Build.BRAND:", Build.BRAND)
    }

    /**
     * Releases any earlier client first, so repeated calls (from onCreate and from each grant)
     * never leave two clients running.
     */
    private fun initMap() {
        locationClientSingle?.run {
            stopLocation()
            onDestroy()
        }
        locationClientSingle = AMapLocationClient(this.applicationContext)
        locationClientSingle?.run {
            setLocationListener {

                // While no user is logged in, the result is ignored and the client keeps running
                // until the next initMap or onDestroy.
                if (!AccountUtils.isLogin()) return@setLocationListener
                // single-shot location: release the client after the first result
                stopLocation()
                onDestroy()
                locationClientSingle = null
                // AMap reports a successful fix with errorCode 0; any other code only logs
                // errorInfo.
                if (it.errorCode == 0) {
                    val location = PostLocation(it.longitude,
                            it.latitude,
                            it.address,
                            it.city)
                    LogUtils.log(this.javaClass, "定位${it.city}")
                    val requestBody = APIHelper.getRequestBody(location)
                    // Saved before the upload, so the local position is kept even when the upload
                    // fails or requestBody is null.
                    AccountUtils.savePostLocation(location)

                    if (requestBody != null) {
                        APIService.get().saveUserInfo(requestBody).ok(Observer<ApiResponse<Any>> {
                            LogUtils.log(requestBody::class.java, "定位上传成功${location.toString()}")
                            // The posted value is an empty string; observers react to the event
                            // itself.
                            LiveDataBus.get().with(EventConstants.EVENT_TYPE_NEW_POSTLOCATION).value = ""
                        }).fail(Observer {
                            LogUtils.log(requestBody::class.java, "定位上传失败", it)
                        }).error(Observer {
                            LogUtils.log(requestBody::class.java, "定位上传失败", it)
                        }).enqueue(this@MainActivity)
                    }
                } else {
                    LogUtils.log(this.javaClass, "单次定位错误", it.errorInfo)
                }
            }
            // Starts updates; the listener stops and destroys this client after its first result.
            startLocation()
        }
    }

    /**
     * Looked up with findViewById on each access, not cached.
     */
    val simpleCityView: SimpleCityView
        get() = findViewById(R.id.simpleCityView)

    override fun onDestroy() {
        super.onDestroy()
        // Released here so the listener, which refers to this activity, does not outlive it.
        locationClientSingle?.stopLocation()//停止定位
        locationClientSingle?.onDestroy()//销毁定位客户端。
        locationClientSingle = null

    }

    private fun initView() {

    }

    private fun checkPermissions() {
        if (EasyPermissions.hasPermissions(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initMap()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    /**
     * 权限请求被拒绝的回调  包括取消和不在提醒
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        LogUtils.log(this.javaClass, perms.toString(), requestCode.toString(), "onPermissionsDenied")
        // Only a permanent denial ("don't ask again") shows the dialog; a plain denial is just
        // logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionDialog()
        }
    }

    /**
     * 权限请求被同意的回调
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Observers receive the granted list before initMap starts a new client.
        LiveDataBus.get().with(EventConstants.ON_PERMISSIONS_GRANTED).value = perms
        LogUtils.log(this.javaClass, perms.toString(), requestCode.toString(), "onPermissionsGranted")
        // initMap is called on any grant and builds a new client each time; it releases a client
        // that is still running first.
        initMap()

    }

    private fun showPermissionDialog() {
        // Built once; later calls show the same dialog again.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(this)
                    .setMessage("使用该功能，需要开启权限定位,鉴于您禁用相关权限，请手动设置开启权限")
                    .setPositiveButton("设置") { dialog, which ->
                        cancelPermissionDialog()
                      val packageURI = Uri.parse("package:com.rexpq.truck")
                        // Opens the system application details screen for the package named in the
                        // URI.
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                        startActivity(intent)
                    }
                    .setNegativeButton("取消") { dialog, which -> cancelPermissionDialog() }
                    .create()

        }
        mPermissionDialog?.show()
    }

    private fun cancelPermissionDialog() {
        // Cancel only hides the dialog; the instance stays in mPermissionDialog for reuse.
        mPermissionDialog?.cancel()
    }

}

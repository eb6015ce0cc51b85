/*
 * Scans an identity or vehicle document with the WbCloudOcrSDK library. startOcr packs the
 * OcrOrder credentials and display options into a Bundle, shows a progress dialog and logs in to
 * the SDK. A successful login dismisses the dialog and opens the scan activity. A result code of
 * "0" calls OcrResult.success and logs either the driver-licence result or the vehicle-licence
 * results, depending on the type. Login and scan failures are only shown as toasts, because
 * OcrResult has no failure method. The dialog is built once in the constructor and reused on every
 * call.
 */
package rex.ibaselibrary.cloudface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;

import rex.ibaselibrary.curr_pro_unique.bean.OcrOrder;
import rex.ibaselibrary.utils.LogUtils;

/*
* OCR识别类
* */
public class OcrUtils {
    public static final String TAG = "OcrUtils";

    private Activity mActivity;

    // 用于展示进度条
    private ProgressDialog progressDlg;

    /**
     * 构造函数
     *
     * @param mActivity
     */
    public OcrUtils(Activity mActivity) {
        this.mActivity = mActivity;
        // The dialog must exist before startOcr runs, because startOcr calls show on it without a
        // null check.
        initProgress();
    }

    public void startOcr(OcrOrder oo, final WbCloudOcrSDK.WBOCRTYPEMODE type, final OcrResult ocrResult) {
        /*初始化ocr sdk*/
        Bundle ocrBundle = new Bundle();
        // The version is fixed at "1.0.0"; the other credentials are read from the order, and a
        // null order throws here.
        ocrBundle.putSerializable("inputData",
                new WbCloudOcrSDK.InputData(oo.orderNo, oo.webankAppId,
                        "1.0.0", oo.nonceStr, oo.userId, oo.sign));
        ocrBundle.putString("title_bar_color", "#ffffff");
        ocrBundle.putString("title_bar_content", "证件识别");
        ocrBundle.putString("water_mask_text", "仅供本次业务使用");
        ocrBundle.putLong("scan_time", 20000);
        //是否传入ocr识别的标记
        ocrBundle.putString("ocr_flag", "1");
        // 是否使用ipv6
        Boolean isIpv6 = false;
        // These settings are written to the shared WbCloudOcrConfig singleton, so they apply to
        // every later OCR run in the process.
        WbCloudOcrConfig.getInstance().setIpv6(isIpv6);
        WbCloudOcrConfig.getInstance().setRetCrop(false);

        progressDlg.show();
        /* 拉起ocr sdk进行证件扫描 */
        WbCloudOcrSDK.getInstance().init(mActivity, ocrBundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                LogUtils.i(TAG,"onLoginSuccess()");
                if (progressDlg != null) {
                    progressDlg.dismiss();
                }

                //启动sdk
                WbCloudOcrSDK.getInstance().startActivityForOcr(mActivity, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String resultCode, String resultMsg) {
                        LogUtils.i(TAG,"onFinish()"+resultCode + " msg:" + resultMsg);
                        if ("0".equals(resultCode)) {
                            // Success is signalled before the results are read, so the callback
                            // cannot see them through this class.
                            if(ocrResult!=null){
                                ocrResult.success();
                            }

                            // Only the driver-licence side takes the first branch; every other
                            // type, identity-card modes included, reads and logs the
                            // vehicle-licence results.
                            if (type.equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {

                                String result = WbCloudOcrSDK.getInstance().getDriverLicenseResult().toString();
                                LogUtils.i(TAG,"resultOfDriverLicense："+result);
                            } else {
                                VehicleLicenseResultOriginal resultOriginal = WbCloudOcrSDK.getInstance().getVehicleLicenseResultOriginal();
                                VehicleLicenseResultTranscript resultTranscript = WbCloudOcrSDK.getInstance().getVehicleLicenseResultTranscript();
                                LogUtils.i(TAG,"resultOriginal："+resultOriginal.toString());
                                LogUtils.i(TAG,"resultTranscript："+resultTranscript.toString());
                            }
                        } else {
                            Toast.makeText(mActivity, "识别失败", Toast.LENGTH_SHORT).show();
                            LogUtils.i(TAG,"识别失败");
                        }
                    }
                }, type);
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                LogUtils.i(TAG,"onLoginFailed()");
                if (progressDlg != null) {
                    progressDlg.dismiss();
                }
                // The "-20000" code gets the parameter-error message; every other code is shown
                // together with its raw code and message.
                if (errorCode.equals("-20000")) {
                    Toast.makeText(mActivity, "传入参数有误！" + errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "登录OCR sdk失败！errorCode= " + errorCode + " ;errorMsg=" + errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    public interface OcrResult{
        void success();
    }

    /**
     * 初始化加载中
     */
    private void initProgress() {
        // On the first call from the constructor the field is still null, so nothing is dismissed.
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
        // 为了Android4.0以下版本仍旧使用这种样式，这里用了判断语句
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = new ProgressDialog(mActivity);
        } else {
            progressDlg = new ProgressDialog(mActivity);
            progressDlg.setInverseBackgroundForced(true);
        }
        progressDlg.setMessage("加载中...");

        // 设置滚动条的时候用，不显示具体进度
        progressDlg.setIndeterminate(true);
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(true);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This later call wins over setCancelable(true) above, so the back key cannot close the
        // dialog; only the login callbacks dismiss it.
        progressDlg.setCancelable(false);
    }
}

// Stand-in for WeBank WbCloudOcrSdk (vendor aar, not served by any registry here). The real SDK logs in to
// WeBank's cloud and scans a card with the camera; neither is rebuilt. init accepts any input data it is given;
// startActivityForOcr hands on the result a test set for that card type (setNextDriverLicenseResult /
// setNextVehicleLicenseResult, used once) and otherwise reports a failed scan.
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;

import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;

import java.io.Serializable;

public class WbCloudOcrSDK {

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private static ResultOfDriverLicense nextDriverLicense;
    private static VehicleLicenseResultOriginal nextVehicleOriginal;
    private static VehicleLicenseResultTranscript nextVehicleTranscript;

    private ResultOfDriverLicense driverLicenseResult;
    private VehicleLicenseResultOriginal vehicleLicenseResultOriginal;
    private VehicleLicenseResultTranscript vehicleLicenseResultTranscript;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** Test hook: what the next driver-licence scan recognises (used once). Null clears it. */
    public static synchronized void setNextDriverLicenseResult(ResultOfDriverLicense result) {
        nextDriverLicense = result;
    }

    /** Test hook: what the next vehicle-licence scan recognises, both pages (used once). Nulls clear it. */
    public static synchronized void setNextVehicleLicenseResult(VehicleLicenseResultOriginal original,
                                                                VehicleLicenseResultTranscript transcript) {
        nextVehicleOriginal = original;
        nextVehicleTranscript = transcript;
    }

    /**
     * The login listener is called synchronously, before init returns, whereas the real SDK
     * answers only after its network login.
     */
    public void init(Context context, Bundle data, OcrLoginListener loginListener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        if (!(input instanceof InputData)) {
            loginListener.onLoginFailed("-20000", "inputData is missing");
            return;
        }
        loginListener.onLoginSuccess();
    }

    /**
     * No camera screen is opened and onFinish runs before this method returns, whereas the real
     * SDK calls it only after the user's scan ends.
     */
    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE type) {
        boolean recognised;
        synchronized (WbCloudOcrSDK.class) {
            if (type == WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide) {
                recognised = nextDriverLicense != null;
                if (recognised) {
                    driverLicenseResult = nextDriverLicense;
                }
                nextDriverLicense = null;
            } else {
                recognised = nextVehicleOriginal != null && nextVehicleTranscript != null;
                if (recognised) {
                    vehicleLicenseResultOriginal = nextVehicleOriginal;
                    vehicleLicenseResultTranscript = nextVehicleTranscript;
                }
                nextVehicleOriginal = null;
                nextVehicleTranscript = null;
            }
        }
        if (recognised) {
            listener.onFinish("0", "识别成功");
        } else {
            listener.onFinish("-1", "识别失败(未识别到证件)");
        }
    }

    public ResultOfDriverLicense getDriverLicenseResult() {
        return driverLicenseResult;
    }

    public VehicleLicenseResultOriginal getVehicleLicenseResultOriginal() {
        return vehicleLicenseResultOriginal;
    }

    public void setVehicleLicenseResultOriginal(VehicleLicenseResultOriginal result) {
        vehicleLicenseResultOriginal = result;
    }

    public VehicleLicenseResultTranscript getVehicleLicenseResultTranscript() {
        return vehicleLicenseResultTranscript;
    }

    public void setVehicleLicenseResultTranscript(VehicleLicenseResultTranscript result) {
        vehicleLicenseResultTranscript = result;
    }

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeDriverLicenseSide,
        WBOCRSDKTypeVehicleLicenseNormal
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String nonce;
        public final String userId;
        public final String sign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String nonce,
                         String userId, String sign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
        }
    }
}

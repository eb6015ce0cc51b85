// Stand-in for WeBank WbCloudFaceLiveSdk (vendor aar, not served by any registry here). The real SDK logs in to
// WeBank's cloud and runs a camera liveness check; neither is rebuilt. initSdk accepts any input data it is given,
// and startWbFaceVeirifySdk reports a FAILED result unless a test has set the next result with setNextResult.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private static WbFaceVerifyResult nextResult;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: the result the next startWbFaceVeirifySdk call reports (used once). Null clears it.
     */
    public static synchronized void setNextResult(WbFaceVerifyResult result) {
        nextResult = result;
    }

    private static synchronized WbFaceVerifyResult takeNextResult() {
        WbFaceVerifyResult result = nextResult;
        nextResult = null;
        return result;
    }

    /**
     * Both login callbacks run on the caller's thread before initSdk returns, whereas the real SDK
     * answers only after its network login completes.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner loginListener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        if (!(input instanceof InputData)) {
            loginListener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000",
                    "传入参数为空", "inputData is missing"));
            return;
        }
        loginListener.onLoginSuccess();
    }

    /**
     * No verification screen is opened and the listener is called before this method returns,
     * unlike the real SDK, which reports only after the user has gone through its camera flow.
     */
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener resultListener) {
        WbFaceVerifyResult result = takeNextResult();
        if (result == null) {
            result = new WbFaceVerifyResult();
            result.setIsSuccess(false);
            result.setError(new WbFaceError("WBFaceErrorDomainNativeProcess", "41000",
                    "刷脸未完成", "face verification is not available here; no result was set"));
        }
        resultListener.onFinish(result);
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        @Override
        public String toString() {
            return "InputData{faceId='" + faceId + "', agreementNo='" + agreementNo + "', openApiAppId='"
                    + openApiAppId + "', openApiAppVersion='" + openApiAppVersion + "', openApiNonce='"
                    + openApiNonce + "', openApiUserId='" + openApiUserId + "', openApiSign='" + openApiSign
                    + "', verifyMode=" + verifyMode + ", keyLicence='" + keyLicence + "'}";
        }
    }
}

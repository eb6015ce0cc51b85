// Stand-in for WeBank WbCloudFaceLiveSdk (vendor aar, not served by any registry here): the outcome of one face
// verification. A test builds one with the setters and hands it to WbCloudFaceVerifySdk.setNextResult. The sign,
// scores and image of a real verification are not made here: their getters answer null.
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceVerifyResult implements Serializable {
    private boolean isSuccess;
    private WbFaceError error;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getSign() {
        return null;
    }

    public String getLiveRate() {
        return null;
    }

    public String getSimilarity() {
        return null;
    }

    public String getUserImageString() {
        return null;
    }

    public WbFaceError getError() {
        return error;
    }

    public void setError(WbFaceError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "WbFaceVerifyResult{isSuccess=" + isSuccess + ", error=" + error + "}";
    }
}

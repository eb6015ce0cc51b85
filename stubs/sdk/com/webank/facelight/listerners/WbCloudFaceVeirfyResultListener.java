// Stand-in for WeBank WbCloudFaceLiveSdk (vendor aar, not served by any registry here): result callback of
// WbCloudFaceVerifySdk.startWbFaceVeirifySdk (the spelling is the SDK's).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}

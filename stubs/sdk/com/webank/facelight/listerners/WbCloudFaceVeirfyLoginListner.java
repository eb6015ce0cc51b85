// Stand-in for WeBank WbCloudFaceLiveSdk (vendor aar, not served by any registry here): login callback of
// WbCloudFaceVerifySdk.initSdk (the spelling is the SDK's).
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}

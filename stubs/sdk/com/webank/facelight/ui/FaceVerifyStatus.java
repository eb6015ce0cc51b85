// Stand-in for WeBank WbCloudFaceLiveSdk (vendor aar, not served by any registry here): the verification modes
// the app passes through to the SDK.
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    /** Liveness mode: act (actions), num (read numbers), reflection (screen light). */
    public enum Mode {
        ACT,
        NUM,
        REFLECTION
    }
}

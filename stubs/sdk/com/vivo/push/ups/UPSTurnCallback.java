// Stand-in for vivo push UPS SDK (vendor aar, not served by any registry here): callback of VUpsManager.turnOnPush.
package com.vivo.push.ups;

public interface UPSTurnCallback {
    void onResult(CodeResult result);
}

// Stand-in for Tencent TUIKit, customised (not served by any registry here): IM events the app can listen to. The
// in-process IM never forces a user offline, so nothing calls onForceOffline.
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {

    public void onForceOffline() {
    }
}

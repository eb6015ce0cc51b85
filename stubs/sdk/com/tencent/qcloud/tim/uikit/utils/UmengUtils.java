// Stand-in for Tencent TUIKit, customised (not served by any registry here): page statistics for Umeng, a vendor
// cloud that is not rebuilt here, so a page view is not sent anywhere.
package com.tencent.qcloud.tim.uikit.utils;

public class UmengUtils {
    private static final UmengUtils INSTANCE = new UmengUtils();

    public static UmengUtils getInstance() {
        return INSTANCE;
    }

    public void onResume(String pageName) {
    }
}

// Stand-in for Tencent TUIKit, customised (not served by any registry here): general settings of the kit. Nothing
// here reads them, so the settings are not kept.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    public void setShowRead(boolean showRead) {
    }

    public void setAppCacheDir(String appCacheDir) {
    }
}

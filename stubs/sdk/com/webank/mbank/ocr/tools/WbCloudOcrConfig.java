// Stand-in for WeBank WbCloudOcrSdk (vendor aar, not served by any registry here): the SDK's settings singleton.
// The settings only matter to WeBank's cloud, so they are ignored.
package com.webank.mbank.ocr.tools;

public class WbCloudOcrConfig {

    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public void setIpv6(boolean ipv6) {
    }

    public void setRetCrop(boolean retCrop) {
    }
}

/*
 * Holds static push settings: one group each under the VIVO, XM, OPPO and HW prefixes, plus a
 * bugly app id. Each group pairs string credentials with a long business id, and every value has a
 * twin ending in _TRUCK for a second variant.
 */
package rex.ibaselibrary.push;

/**
 * 推送相关的配置
 */
public class PrivateConstants {
    /*bugly*/
    public static final String BUGLY_APPID = "";

    /*vivo push*/
    public static final String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID";
    public static final String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY";
    public static final String VIVO_PUSH_APPSECRET = "YOUR_VIVO_PUSH_APPSECRET";
    public static final String VIVO_PUSH_APPID_TRUCK = "YOUR_VIVO_PUSH_APPID_TRUCK";
    public static final String VIVO_PUSH_APPKEY_TRUCK = "YOUR_VIVO_PUSH_APPKEY_TRUCK";
    public static final String VIVO_PUSH_APPSECRET_TRUCK = "YOUR_VIVO_PUSH_APPSECRET_TRUCK";

    /**
     * Each business id is a long; the base id and its _TRUCK twin are distinct values, e.g. 13044
     * and 13045.
     */
    public static final long VIVO_PUSH_BUZID = 13044;
    public static final long VIVO_PUSH_BUZID_TRUCK = 13045;

    /*xiaomi push*/
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";
    public static final String XM_PUSH_APPID_TRUCK = "YOUR_XM_PUSH_APPID_TRUCK";
    public static final String XM_PUSH_APPKEY_TRUCK = "YOUR_XM_PUSH_APPKEY_TRUCK";

    /**
     * Here the _TRUCK id is the lower of the pair, unlike the VIVO, OPPO and HW groups.
     */
    public static final long XM_PUSH_BUZID = 12885;
    public static final long XM_PUSH_BUZID_TRUCK = 12884;

    /*oppo push*/
    public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";
    public static final String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY";
    public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
    public static final String OPPO_PUSH_APPSECRET_TRUCK = "YOUR_OPPO_PUSH_APPSECRET_TRUCK";
    public static final String OPPO_PUSH_APPKEY_TRUCK = "YOUR_OPPO_PUSH_APPKEY_TRUCK";
    public static final String OPPO_PUSH_APPID_TRUCK = "YOUR_OPPO_PUSH_APPID_TRUCK";

    public static final long OPPO_PUSH_BUZID = 13046;
    public static final long OPPO_PUSH_BUZID_TRUCK = 13047;

    /*huawei push*/
    public final static String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    public final static long HW_PUSH_BUZID = 12723;
    public final static String HW_PUSH_APPID_TRUCK = "YOUR_HW_PUSH_APPID_TRUCK";
    public final static long HW_PUSH_BUZID_TRUCK = 12724;
}

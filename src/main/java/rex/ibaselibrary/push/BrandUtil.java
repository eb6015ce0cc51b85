/*
 * Device brand checks used to pick a vendor push channel. Each method matches its names against
 * Build.BRAND or Build.MANUFACTURER, ignoring case.
 */
package rex.ibaselibrary.push;

import android.os.Build;

/**
 * Which vendor push channel fits this device, from Build.BRAND / Build.MANUFACTURER.
 */
public class BrandUtil {

    /**
     * True when any name equals either field in full; a longer brand string that only contains a
     * name does not match.
     */
    private static boolean is(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBrandXiaoMi() {
        return is("xiaomi", "redmi", "blackshark");
    }

    public static boolean isBrandHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isBrandVivo() {
        return is("vivo");
    }

    public static boolean isBrandOppo() {
        return is("oppo", "realme", "oneplus");
    }
}

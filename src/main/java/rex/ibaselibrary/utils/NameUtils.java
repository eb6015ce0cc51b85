package rex.ibaselibrary.utils;

import android.text.TextUtils;

/**
 * Display names.
 */
public class NameUtils {

    /**
     * Nickname followed by the remark in brackets: ("Li", "Boss") gives "Li(Boss)", ("Li", null)
     * gives "Li". A null nickname counts as "".
     */
    public static String getFullName(String nickname, String remarkName) {
        String name = nickname == null ? "" : nickname;
        // An empty remark counts as none, so "Li()" never appears.
        if (TextUtils.isEmpty(remarkName)) {
            return name;
        }
        return name + "(" + remarkName + ")";
    }
}

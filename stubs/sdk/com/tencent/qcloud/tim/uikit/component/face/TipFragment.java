// Stand-in for Tencent TUIKit, customised (not served by any registry here): holds the preset phrases that the chat
// input bar offers (the app fills them from its server).
package com.tencent.qcloud.tim.uikit.component.face;

import java.util.ArrayList;
import java.util.List;

public class TipFragment {
    private static final List<String> sTips = new ArrayList<>();

    public static void setData(List<String> tips) {
        sTips.clear();
        if (tips != null) {
            sTips.addAll(tips);
        }
    }

    public static List<String> getData() {
        return new ArrayList<>(sTips);
    }
}

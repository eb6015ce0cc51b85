// Stand-in for Tencent TUIKit, customised (not served by any registry here): click on one action of a pop menu.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}

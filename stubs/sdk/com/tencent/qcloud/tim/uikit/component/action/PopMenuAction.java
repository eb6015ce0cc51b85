// Stand-in for Tencent TUIKit, customised (not served by any registry here): one action of a pop menu.
package com.tencent.qcloud.tim.uikit.component.action;

/**
 * No icon, unlike TUIKit's PopMenuAction.
 */
public class PopMenuAction {
    private String actionName;
    private PopActionClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}

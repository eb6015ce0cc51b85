// Stand-in for Tencent TUIKit, customised (not served by any registry here): the bubble of a custom message, into
// which the app's draw listener puts its own view.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}

// Stand-in for Tencent TUIKit, customised (not served by any registry here): the app stores the logged-in user's
// nickname here (a public static field, as the app assigns it from Kotlin).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

public class ChatManagerKit {
    public static String nickName;
}

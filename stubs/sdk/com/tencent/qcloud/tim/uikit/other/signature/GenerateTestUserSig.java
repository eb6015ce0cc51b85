// Stand-in for Tencent TUIKit, customised (not served by any registry here): the user signature for an IM login. The
// IM runs in this process and checks no signature, so this is a plain string made from the user id.
package com.tencent.qcloud.tim.uikit.other.signature;

public class GenerateTestUserSig {

    public static String genTestUserSig(String userId) {
        return "usersig-" + userId + "-" + Integer.toHexString(String.valueOf(userId).hashCode());
    }
}

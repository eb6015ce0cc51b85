// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): kind of a conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}

// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): kind of a conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid(0),
    C2C(1),
    Group(2),
    System(3);

    private final int value;

    TIMConversationType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

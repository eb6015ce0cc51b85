// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): kind of a message element
// (only the kinds this in-process IM makes).
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid(0),
    Text(1),
    Custom(4);

    private final int value;

    TIMElemType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

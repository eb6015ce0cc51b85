// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): kind of a message element
// (only the kinds this in-process IM makes).
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid,
    Text,
    Custom
}

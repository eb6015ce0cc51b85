// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): one element of a message.
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElem() {
    }
}

// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): a custom element carrying the
// app's own bytes (the app puts JSON of a cargo/location card here).
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): a phone maker's push token
// and the business id it is registered under.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }

    public long getBussid() {
        return bussid;
    }

    public String getToken() {
        return token;
    }
}

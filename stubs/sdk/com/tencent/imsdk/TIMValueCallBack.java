// Stand-in for Tencent IMSDK (its aar carries native .so libraries a JVM cannot load): result of an IM call with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}

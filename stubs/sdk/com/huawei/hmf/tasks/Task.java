// Stand-in for Huawei HMF tasks (part of HMS Core, served only by Huawei's own repository): the result of an
// asynchronous HMS call.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}

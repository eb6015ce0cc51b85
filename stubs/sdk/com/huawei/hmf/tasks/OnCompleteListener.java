// Stand-in for Huawei HMF tasks (part of HMS Core, served only by Huawei's own repository): completion callback
// of a Task.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

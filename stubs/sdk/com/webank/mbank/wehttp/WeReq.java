// Stand-in for WeBank WbCloudNormal's wehttp (vendor aar, not served by any registry here): one request of the
// HTTP helper and its callback.
package com.webank.mbank.wehttp;

import java.io.IOException;

public interface WeReq {

    /** All calls come on the main thread: onStart, then onSuccess or onFailed, then onFinish. */
    interface WeCallback<T> {
        void onStart(WeReq request);

        void onSuccess(WeReq request, T t);

        void onFailed(WeReq request, int httpErrCode, int bizErrCode, String showMsg, IOException e);

        void onFinish();
    }
}

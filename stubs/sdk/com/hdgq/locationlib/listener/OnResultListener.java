// Stand-in for the national freight platform's location SDK (hdgq LocationOpenApi v2, vendor aar, not served by
// any registry here): the callback of auth/start/stop.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> list);

    void onFailure(String errorCode, String errorMsg);
}

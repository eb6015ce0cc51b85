// Stand-in for the national freight platform's location SDK (hdgq LocationOpenApi v2, vendor aar, not served by
// any registry here). The real SDK authorises the enterprise with the provincial platform and uploads the driver's
// position for each running shipping note; that cloud is not rebuilt. This one keeps in memory which shipping notes
// are running (start adds, stop removes, by shipping note number) and answers onSuccess.
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationOpenApi {

    private static final Map<String, ShippingNoteInfo> RUNNING = new LinkedHashMap<>();

    public static void init(Application app) {
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        if (listener != null) {
            listener.onSuccess(new ArrayList<>());
        }
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        List<ShippingNoteInfo> started = shippingNoteInfos == null
                ? new ArrayList<>() : new ArrayList<>(Arrays.asList(shippingNoteInfos));
        synchronized (RUNNING) {
            for (ShippingNoteInfo info : started) {
                if (info != null) {
                    RUNNING.put(info.getShippingNoteNumber(), info);
                }
            }
        }
        if (listener != null) {
            listener.onSuccess(started);
        }
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnResultListener listener) {
        List<ShippingNoteInfo> stopped = shippingNoteInfos == null
                ? new ArrayList<>() : new ArrayList<>(Arrays.asList(shippingNoteInfos));
        synchronized (RUNNING) {
            for (ShippingNoteInfo info : stopped) {
                if (info != null) {
                    RUNNING.remove(info.getShippingNoteNumber());
                }
            }
        }
        if (listener != null) {
            listener.onSuccess(stopped);
        }
    }

    /** Test accessor: the shipping notes started and not yet stopped, in start order. */
    public static List<ShippingNoteInfo> getRunningShippingNotes() {
        synchronized (RUNNING) {
            return new ArrayList<>(RUNNING.values());
        }
    }
}

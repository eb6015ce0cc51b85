// Stand-in for AMap location SDK (the served jar needs Amap's network location service, which cannot be reached
// here): the fix callback of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

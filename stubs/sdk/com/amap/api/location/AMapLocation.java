// Stand-in for AMap location SDK (the served jar needs Amap's network location service, which cannot be reached
// here): one fix from Android's LocationManager with the place names from android.location.Geocoder (empty when
// no geocoder answers), or a non-zero error code when there is no fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String city = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 on success; 12 without location permission; 13 when no fix could be had. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setPlace(String city, String address) {
        this.city = city;
        this.address = address;
    }
}

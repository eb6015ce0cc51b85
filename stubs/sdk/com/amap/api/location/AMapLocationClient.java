// Stand-in for AMap location SDK (the served jar needs Amap's network location service, which cannot be reached
// here). Fixes come from Android's LocationManager (under Robolectric a test sets them through
// ShadowLocationManager): startLocation hands on the newest last-known fix of the GPS, network and passive
// providers, then every update of the enabled GPS/network providers (every 2 s at most, AMap's default continuous
// mode) until stopLocation. Address fields come from android.location.Geocoder. Callbacks come on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final long INTERVAL_MS = 2000;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = this::deliver;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        if (!hasPermission()) {
            postError(12, "缺少定位权限");
            return;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            Location fix = lastKnown(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        boolean listening = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                try {
                    locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0f, updates, Looper.getMainLooper());
                    listening = true;
                } catch (SecurityException | IllegalArgumentException e) {
                    // provider not usable: try the next one
                }
            }
        }
        if (last != null) {
            final Location fix = last;
            main.post(() -> deliver(fix));
        } else if (!listening) {
            postError(13, "定位失败，没有可用的定位源");
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnown(String provider) {
        if (locationManager == null) {
            return null;
        }
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private void postError(int code, String info) {
        main.post(() -> {
            if (!started || listener == null) {
                return;
            }
            AMapLocation location = new AMapLocation("lbs");
            location.setError(code, info);
            listener.onLocationChanged(location);
        });
    }

    private void deliver(Location fix) {
        if (!started || listener == null) {
            return;
        }
        // Coordinates are passed on as the platform gives them (WGS-84), whereas AMap's SDK
        // returns fixes inside China in GCJ-02.
        AMapLocation location = new AMapLocation(fix);
        Address place = geocode(fix);
        if (place != null) {
            String city = firstNonEmpty(place.getLocality(), place.getSubAdminArea(), place.getAdminArea());
            String address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0)
                    : firstNonEmpty(place.getAdminArea()) + city + firstNonEmpty(place.getSubLocality())
                    + firstNonEmpty(place.getThoroughfare()) + firstNonEmpty(place.getSubThoroughfare());
            location.setPlace(city, address == null ? "" : address);
        }
        listener.onLocationChanged(location);
    }

    private Address geocode(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}

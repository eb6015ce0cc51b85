/*
 * Singleton front for the freight platform's location SDK. auth passes the app id, secret, sender
 * code and environment from ConstantsSDK. start and stop forward a vehicle number, driver name,
 * remark and shipping notes to LocationOpenApi. Callers supply their own listener for auth and
 * start, while stop reports only to the log.
 */
package rex.ibaselibrary.utils;

import android.content.Context;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.List;

import rex.ibaselibrary.base.XApplication;
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK;

/**
 * Wraps the freight platform's location SDK (LocationOpenApi, initialised in XApplication):
 * authorise the app, then start / stop the position upload of an order's shipping notes.
 */
public class LocationOpenUtils {

    private static final LocationOpenUtils INSTANCE = new LocationOpenUtils();

    private LocationOpenUtils() {
    }

    public static LocationOpenUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Every call uses the application object from XApplication, so callers need no Context of
     * their own.
     */
    private Context context() {
        return XApplication.Companion.instance();
    }

    /**
     * The credentials are read from ConstantsSDK on each call, and the outcome goes only to the
     * given listener.
     */
    public void auth(OnResultListener listener) {
        LocationOpenApi.auth(context(),
                ConstantsSDK.INSTANCE.getLOCATION_APP_ID(),
                ConstantsSDK.INSTANCE.getLOCATION_APP_SECURITY(),
                ConstantsSDK.INSTANCE.getLOCATION_ENTERPRISE_SENDER_CODE(),
                ConstantsSDK.INSTANCE.getLOCATION_ENVIRONMENT(),
                listener);
    }

    public void start(String vehicleNumber, String driverName, String remark,
                      ShippingNoteInfo[] infos, OnResultListener listener) {
        LocationOpenApi.start(context(), vehicleNumber, driverName, remark, infos, listener);
    }

    /**
     * Stops the upload; the outcome is only logged.
     */
    public void stop(String vehicleNumber, String driverName, String remark, ShippingNoteInfo[] infos) {
        // The listener here is fixed, so a caller cannot learn whether stop succeeded.
        LocationOpenApi.stop(context(), vehicleNumber, driverName, remark, infos, new OnResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                LogUtils.i("LocationOpenUtils", "stop ok");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                LogUtils.i("LocationOpenUtils", "stop fail " + errorCode + ":" + errorMsg);
            }
        });
    }
}

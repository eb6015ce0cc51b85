package rex.ibaselibrary.push;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import rex.ibaselibrary.base.XApplication;
import rex.ibaselibrary.test.TestUtils;

/**
 * Holds the vendor push token (Xiaomi, Huawei, vivo, OPPO) and the business id it is registered
 * under with the IM service.
 */
public class ThirdPushTokenMgr {

    /**
     * The token lives only in memory and is lost with the process, so it must be set again before
     * setPushTokenToTIM.
     */
    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();

    private String mThirdPushToken;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    /**
     * Registers the token with IM under this brand's business id (the truck build has its own
     * ids), and logs the outcome. A null or empty token is not sent.
     */
    public void setPushTokenToTIM() {
        // Read once so the callbacks log the same token that was sent, even if setThirdPushToken
        // runs meanwhile.
        String token = mThirdPushToken;
        if (TextUtils.isEmpty(token)) {
            TestUtils.getInstance().addInfo("setPushTokenToTIM third token is empty");
            return;
        }
        // When isGuest is true the plain id is used, otherwise the _TRUCK id.
        boolean guest = XApplication.Companion.instance().isGuest();
        long bussId;
        // Brands are tested in this order; a device matching several uses the first.
        if (BrandUtil.isBrandXiaoMi()) {
            bussId = guest ? PrivateConstants.XM_PUSH_BUZID : PrivateConstants.XM_PUSH_BUZID_TRUCK;
        } else if (BrandUtil.isBrandHuawei()) {
            bussId = guest ? PrivateConstants.HW_PUSH_BUZID : PrivateConstants.HW_PUSH_BUZID_TRUCK;
        } else if (BrandUtil.isBrandVivo()) {
            bussId = guest ? PrivateConstants.VIVO_PUSH_BUZID : PrivateConstants.VIVO_PUSH_BUZID_TRUCK;
        } else if (BrandUtil.isBrandOppo()) {
            bussId = guest ? PrivateConstants.OPPO_PUSH_BUZID : PrivateConstants.OPPO_PUSH_BUZID_TRUCK;
        } else {
            // No listed brand: nothing is registered with IM for this device.
            TestUtils.getInstance().addInfo("setPushTokenToTIM no vendor push on this device");
            return;
        }
        // Asynchronous; the outcome only reaches the log, and a failure is not retried.
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(bussId, token), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                TestUtils.getInstance().addInfo("setPushTokenToTIM failed code=" + code + " desc=" + desc);
            }

            @Override
            public void onSuccess() {
                TestUtils.getInstance().addInfo("setPushTokenToTIM ok bussId=" + bussId + " token=" + token);
            }
        });
    }
}

// Stand-in for Xiaomi MiPush SDK (vendor jar, not served by any registry here). There is no Xiaomi push service:
// registerPush makes a registration id from the app id, the package and the device's ANDROID_ID, and sends the
// "register" result to the app's PushMessageReceiver as a broadcast in its own package.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        // appKey is ignored here; the real client registers appId and appKey with Xiaomi's
        // servers.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = token(appId + "|" + context.getPackageName() + "|" + androidId);
        synchronized (MiPushClient.class) {
            MiPushClient.regId = token;
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, 0, "",
                Collections.singletonList(token));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    /** The registration id of the last registerPush, or null. */
    public static synchronized String getRegId(Context context) {
        return regId;
    }

    private static String token(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

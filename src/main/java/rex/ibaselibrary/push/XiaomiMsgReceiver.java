/*
 * Handles Xiaomi push SDK callbacks and records each one in the TestUtils info log. A tapped
 * notification logs the message extras and then starts the app through XApplication. A register
 * result keeps the returned registration id, hands it to ThirdPushTokenMgr, and then calls
 * setPushTokenToTIM.
 */
package rex.ibaselibrary.push;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import rex.ibaselibrary.base.XApplication;
import rex.ibaselibrary.test.TestUtils;

public class XiaomiMsgReceiver extends PushMessageReceiver {

    /**
     * Starts null and changes only when a register command succeeds, so a failed attempt keeps the
     * previous value.
     */
    private String mRegId;

    private static final String TAG = XiaomiMsgReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        TestUtils.getInstance().addInfo(
                TAG + "onReceivePassThroughMessage is called. ");
    }

    /**
     * 点击消息后接口回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        TestUtils.getInstance().addInfo(
                TAG + "onNotificationMessageClicked miPushMessage " + message.toString());
        Map extra = message.getExtra();
        Log.e("ibase", "extra:" + extra.toString());
        Log.e("ibase", "isGuest:" + XApplication.Companion.instance().getPackageName());
        String target = (String) extra.get("ext");
        XApplication.Companion.instance().startApp(context);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        TestUtils.getInstance().addInfo(
                TAG + "onNotificationMessageArrived is called. ");
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String log = TAG + "onReceiveRegisterResult is called. " + message.toString();
        TestUtils.getInstance().addInfo(log);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first command argument, or null when the list is null or empty; e.g. arguments
        // ["abc"] give cmdArg1 "abc".
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        TestUtils.getInstance().addInfo(
                TAG + "cmd: " + command
                        + " | arg: " + cmdArg1
                        + " | result: " + message.getResultCode()
                        + " | reason: " + message.getReason());

        // Only result code 0 on the register command updates mRegId.
        if ("register".equals(command) && message.getResultCode() == 0) {
            mRegId = cmdArg1;
        }
        TestUtils.getInstance().addInfo(TAG + "----regId:\n " + mRegId);
        // Runs after every register result, so the token passed on may be null or the last
        // successful id.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        TestUtils.getInstance().addInfo(
                TAG + "onCommandResult is called");
    }
}

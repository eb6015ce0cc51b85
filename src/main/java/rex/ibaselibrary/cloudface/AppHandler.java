package rex.ibaselibrary.cloudface;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.webank.facelight.ui.FaceVerifyStatus;

import java.lang.ref.WeakReference;

/**
 * Moves a checked sign to the main thread and asks FaceVerifyUtils for the faceId, in the
 * liveness mode named by the mode string.
 */
public class AppHandler extends Handler {

    public static final String DATA_MODE_ACT_DESENSE = "data_mode_act_desense";
    public static final String DATA_MODE_NUM_DESENSE = "data_mode_num_desense";
    public static final String DATA_MODE_REFLECT_DESENSE = "data_mode_reflect_desense";

    private static final int WHAT_SIGN_SUCCESS = 1;

    private final WeakReference<FaceVerifyUtils> owner;

    public AppHandler(FaceVerifyUtils owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public void sendSignSuccess(String mode, String sign) {
        Message message = obtainMessage(WHAT_SIGN_SUCCESS, new String[]{mode, sign});
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WHAT_SIGN_SUCCESS) {
            return;
        }
        FaceVerifyUtils utils = owner.get();
        if (utils == null) {
            return;
        }
        String[] data = (String[]) msg.obj;
        utils.getFaceId(toMode(data[0]), data[1]);
    }

    private static FaceVerifyStatus.Mode toMode(String mode) {
        if (DATA_MODE_ACT_DESENSE.equals(mode)) {
            return FaceVerifyStatus.Mode.ACT;
        } else if (DATA_MODE_NUM_DESENSE.equals(mode)) {
            return FaceVerifyStatus.Mode.NUM;
        }
        return FaceVerifyStatus.Mode.REFLECTION;
    }
}

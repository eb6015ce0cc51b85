package rex.ibaselibrary.cloudface;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.webank.facelight.ui.FaceVerifyStatus;

import java.lang.ref.WeakReference;

/**
 * Moves a checked sign to the main thread and asks FaceVerifyUtils for the faceId, in the
 * reflection liveness mode (the only mode FaceVerifyUtils names).
 */
public class AppHandler extends Handler {

    private static final int WHAT_SIGN_SUCCESS = 1;

    private final WeakReference<FaceVerifyUtils> owner;

    public AppHandler(FaceVerifyUtils owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public void sendSignSuccess(String mode, String sign) {
        Message message = obtainMessage(WHAT_SIGN_SUCCESS, sign);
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
        utils.getFaceId(FaceVerifyStatus.Mode.REFLECTION, (String) msg.obj);
    }
}

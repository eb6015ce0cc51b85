/*
 * Makes sure the IM SDK session is logged in before chat is used and reports the result through a
 * listener. The checks run in order: a null listener returns at once, an app account that is not
 * logged in gets appNotLogin, and an SDK session that is already active gets ok. Otherwise
 * autoLogin runs with the account's chat id. If that fails, a full login follows, using a
 * signature generated locally from the same id. Both logins report back through SDK callbacks.
 */
package rex.ibaselibrary.activity.chat;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.other.signature.GenerateTestUserSig;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK;
import rex.ibaselibrary.utils.AccountUtils;

public class ChatUtils {
    /**
     * For a non-null listener, each checkLogin call ends in exactly one of these three methods.
     */
    public static interface OnCheckLoginImpl{
        void ok();
        void appNotLogin();
        void error(String msg);
    }
    public static void checkLogin(OnCheckLoginImpl onCheckLogin){
        if (onCheckLogin == null) {

            return;
        }
        if (!AccountUtils.INSTANCE.isLogin()){
            onCheckLogin.appNotLogin();
            return;
        }

        final String selfchatId = AccountUtils.INSTANCE.getChatId();

        //判断当前是否已经登录过
        if (TIMManager.getInstance().getLoginStatus() != TIMManager.TIM_STATUS_LOGOUT
                && TIMManager.getInstance().getLoginUser() != null) {
            onCheckLogin.ok();
            return;
        }

        TIMManager.getInstance().autoLogin(selfchatId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.i(ConstantsSDK.INSTANCE.getTAG(), "TIM autoLogin onError：" + code);
                Log.i(ConstantsSDK.INSTANCE.getTAG(), "TIM autoLogin onError：" + desc);
                Log.i(ConstantsSDK.INSTANCE.getTAG(), "TIM force login");
                String userSig = GenerateTestUserSig.genTestUserSig(selfchatId);
                TIMManager.getInstance().login(selfchatId, userSig, new TIMCallBack() {
                    @Override
                    public void onError(final int code, final String desc) {
                        ToastUtil.toastShortMessage(code + ":" + desc);
                        Log.i(ConstantsSDK.INSTANCE.getTAG(), "TIM force login onError" + code + ":" + desc);
                        // The message joins code and description with a colon, for example code 1
                        // and description "fail" give "1:fail"; a toast shows the same text.
                        onCheckLogin.error(code + ":" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(ConstantsSDK.INSTANCE.getTAG(), "TIM force login ok");
                        onCheckLogin.ok();
                    }
                });
            }
            @Override
            public void onSuccess() {
                Log.i(ConstantsSDK.INSTANCE.getTAG(), "当前登录状态：onSuccess");
                onCheckLogin.ok();
            }
        });
    }

}

/*
 * Runs a face-verification flow on top of the WbCloudFaceVerifySdk library and reports the outcome
 * through one OnAuthCallBack. startAhtuFace stores the order and listener, then checkOnId
 * validates the name and ID number when compareType is "idCard" and hands a mode and the order's
 * sign to appHandler.sendSignSuccess. getFaceId reads the stored order, so startAhtuFace must have
 * run first. It requests a faceId over HTTP, or skips the request for "none", then opens the SDK
 * through openCloudFaceService. Every failure path ends in fail(msg) and the single success path
 * ends in ok(); onActivityResult can replace the display and compare settings before the next run.
 */
package rex.ibaselibrary.cloudface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.IdentifyCardValidate;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeLog;
import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

import java.io.IOException;

import rex.ibaselibrary.BuildConfig;
import rex.ibaselibrary.curr_pro_unique.bean.AhtuFaceidOrder;
import rex.ibaselibrary.utils.LogUtils;

/**
 * 人脸对比
 *
 */
public class FaceVerifyUtils {
    private static final String TAG = "ibase";
    /**
     * Request code that onActivityResult matches before it reads settings back from the returned
     * Intent.
     */
    private static final int SETTING_ACTIVITY = 2;
    private Activity mActivity;
    private AppHandler appHandler;
    private String color;
    private boolean isShowSuccess;
    private boolean isShowFail;
    private boolean isRecordVideo;
    private boolean isPlayVoice;
    private boolean isEnableCloseEyes;
    private String compareType;

    /**
     * One HTTP client per instance, configured once by initHttp in the constructor and reused for
     * every faceId request.
     */
    private WeOkHttp myOkHttp = new WeOkHttp();

    /**
     * Set by each successful startAhtuFace; getFaceId, checkOnId and openCloudFaceService all read
     * it and would throw if it were still null.
     */
    private AhtuFaceidOrder mAhtuFaceidOrder;

    //回调方法
    private OnAuthCallBack mOnAuthCallBack;

    /**
     * Exactly one of ok or fail is invoked for each run that gets past the null-order check, as
     * long as the SDK calls back.
     */
    public interface OnAuthCallBack {
        void ok();
        void fail(String msg);
    }

    /**
     * 构造函数
     *
     * @param mActivity
     */
    public FaceVerifyUtils(Activity mActivity) {
        this.mActivity = mActivity;
        appHandler = new AppHandler(this);
        initHttp();
        setDefaultParams();
    }

    /**
     * 人脸对比
     *
     * @param fo
     */
    public void startAhtuFace(AhtuFaceidOrder fo, OnAuthCallBack listener){
        // A null order only shows a toast: the new listener is not stored, so no callback fires
        // for this call.
        if (null != fo) {
            mAhtuFaceidOrder = fo;
        } else {
            ToastUtil.toastShortMessage("数据有误");
            return;
        }

        mOnAuthCallBack = listener;

        LogUtils.i(TAG,"mAhtuFaceidOrder:"+mAhtuFaceidOrder.toString());

        // The string passed here only travels into the log lines and into
        // appHandler.sendSignSuccess; it is not a FaceVerifyStatus.Mode.
        checkOnId("data_mode_reflect_desense");
    }

    /**
     * 设置默认参数
     */
    private void setDefaultParams() {
        //选择界面风格
        color = "black";
        //刷脸成功页面
        isShowSuccess = true;
        // These defaults stay in effect until onActivityResult overwrites them, and
        // openCloudFaceService copies them into the SDK bundle on every run.
        isShowFail = true;
        //录制上传视频
        isRecordVideo = true;
        //语音播报
        isPlayVoice = true;
        //闭眼相关设置
        isEnableCloseEyes = false;
        //设置比对类型
        compareType = "idCard";
    }

    /**
     * 初始化http
     */
    private void initHttp() {
        myOkHttp.config().timeout(20, 20, 20).log(WeLog.Level.BODY);
    }

    /**
     * 从服务端获取faceId
     */
    public void getFaceId(FaceVerifyStatus.Mode mode, final String sign) {
        LogUtils.i(TAG,"start getFaceId");

        final String order = mAhtuFaceidOrder.orderNo;
        final String appId = mAhtuFaceidOrder.appId;
        // Liveness-only runs skip the HTTP request entirely and open the SDK with an empty faceId.
        if (compareType.equals("none")) {
            // 仅活体检测不需要faceId，直接拉起sdk
            LogUtils.i(TAG,"仅活体检测不需要faceId，直接拉起sdk");
            //跳转界面
            openCloudFaceService(mode, appId, order, sign, "");
            return;
        }
        final String url = BuildConfig.FACE_ID_URL;
        LogUtils.i(TAG,"get faceId url=" + url);

        GetFaceId.GetFaceIdParam param = new GetFaceId.GetFaceIdParam();
        param.orderNo = order;
        param.webankAppId = appId;
        param.version = "1.0.0";
        param.userId = mAhtuFaceidOrder.userId;
        param.sign = sign;

        // The "idCard" and "sourceImage" branches fill the same fields; any other compareType
        // sends the request without a name or ID number.
        if (compareType.equals("idCard")) {
            LogUtils.i(TAG,"身份证对比"+url);
            param.name = mAhtuFaceidOrder.personName;
            param.idNo = mAhtuFaceidOrder.idCard;
            param.sourcePhotoStr = "";//上送的比对照片
            param.sourcePhotoType = "1";//照片类型
        }

        if (compareType.equals("sourceImage")) {
            LogUtils.i(TAG,"自带对比源"+url);
            param.name = mAhtuFaceidOrder.personName;
            param.idNo = mAhtuFaceidOrder.idCard;
            param.sourcePhotoStr = "";//上送的比对照片
            param.sourcePhotoType = "1";//照片类型
        }
        LogUtils.i(TAG,"get faceId param=" + param.toJson());

        // The response is checked layer by layer: the response must be non-null, code must be "0",
        // result must be non-null and faceId non-empty. Only then does the SDK open; each other
        // case reports a distinct fail message.
        GetFaceId.requestExec(myOkHttp, url, param, new WeReq.WeCallback<GetFaceId.GetFaceIdResponse>() {
            @Override
            public void onStart(WeReq request) {

            }

            @Override
            public void onSuccess(WeReq request, GetFaceId.GetFaceIdResponse getFaceIdResponse) {
                if (getFaceIdResponse != null) {
                    String code = getFaceIdResponse.code;
                    if (code.equals("0")) {
                        GetFaceId.Result result = getFaceIdResponse.result;
                        if (result != null) {
                            String faceId = result.faceId;
                            if (!TextUtils.isEmpty(faceId)) {
                                LogUtils.i(TAG,"faceId请求成功:" + faceId);
                                //跳转界面
                                openCloudFaceService(mode, appId, order, sign, faceId);
                            } else {
                                fail( "登录异常(faceId为空)");
                            }
                        } else {
                            fail( "登录异常(faceId请求失败:getFaceIdResponse result is null)");
                        }
                    } else {
                        fail( "faceId请求失败:code=" + code + "msg=" + getFaceIdResponse.msg);
                    }
                } else {
                    fail( "登录异常(faceId请求失败:getFaceIdResponse is null)");
                }
            }

            @Override
            public void onFailed(WeReq request, int httpErrCode, int bizErrCode, String showMsg, IOException e) {
                // Transport and business errors share this path, and only bizErrCode and showMsg
                // reach the caller.
                fail( "登录异常(faceId请求失败:code=" + bizErrCode + ",message=" + showMsg + ")");
            }

            @Override
            public void onFinish() {

            }
        });

    }

    //失败
    private void fail(String msg){
        // Failures are logged here even when no listener is set.
        Log.e(TAG,"fail:"+msg);

        if(mOnAuthCallBack!=null){
            mOnAuthCallBack.fail(msg);
        }
    }

    //成功
    private void ok(){
        if(mOnAuthCallBack!=null){
            mOnAuthCallBack.ok();
        }
    }

    /**
     * 检查身份证信息
     *
     * @param mode
     */
    private void checkOnId(String mode) {
        String name = mAhtuFaceidOrder.personName;
        String idCard = mAhtuFaceidOrder.idCard;
        // Name and ID checks apply only to the "idCard" type; every other type goes straight to
        // sendSignSuccess.
        if (compareType.equals("idCard")) {
            if (name == null || name.length() == 0) {
                fail("用户姓名不能为空");
                return;
            }
            if (idCard == null || idCard.length() == 0) {
                fail("用户证件号不能为空");
                return;
            } else if(idCard.contains("x")){
                // Every lowercase x is upper-cased before validation, so the comparison below runs
                // on the upper-case form.
                idCard = idCard.replace('x', 'X');
            }

            String resultCard = IdentifyCardValidate.validate_effective(idCard);
            // The number passes only when validate_effective returns exactly the string it was
            // given; any other returned text counts as invalid.
            if (!resultCard.equals(idCard)) {
                fail("用户证件号错误");
                return;
            }

            Log.i(TAG, "Param right!");
            Log.i(TAG, "Called Face Verify Sdk MODE="+mode);

            appHandler.sendSignSuccess(mode, mAhtuFaceidOrder.sign);
        } else {
            Log.i(TAG, "No need check Param!");
            Log.i(TAG, "Called Face Verify Sdk!" + mode);

            appHandler.sendSignSuccess(mode, mAhtuFaceidOrder.sign);
        }
    }

    /**
     * 打开云端人脸对比服务
     *
     * @param mode   模式 - 纯活体检测，活体+比对
     */
    private void openCloudFaceService(FaceVerifyStatus.Mode mode, String appId, String order, String sign, String faceId) {

        String keyLicence = mAhtuFaceidOrder.keyLicence;
        String nonce = mAhtuFaceidOrder.nonce;
        String userId = mAhtuFaceidOrder.userId;

        Bundle param = new Bundle();
        // The faceId, order and appId come from the arguments, while nonce, userId and keyLicence
        // come from the stored order; the version is fixed at "1.0.0".
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, order,
                appId, "1.0.0",
                nonce, userId, sign, mode, keyLicence);
        param.putSerializable("inputData", inputData);
        //刷脸成功后是否显示成功页面
        param.putBoolean("showSuccessPage", isShowSuccess);
        //刷脸失败后是否显示失败页面
        param.putBoolean("showFailPage", isShowFail);
        //界面颜色模式
        param.putString("colorMode", color);
        //是否录制上传视频
        param.putBoolean("videoUpload", isRecordVideo);
        //闭眼相关设置
        param.putBoolean("enableCloseEyes", isEnableCloseEyes);
        //是否开启流程声音
        param.putBoolean("playVoice", isPlayVoice);
        //比对相关
        param.putString("compareType", compareType);

        Log.i(TAG,"WbCloudFaceVeirfyLogin:" + inputData.toString());

        //调用刷脸sdk之前必须先调用初始化方法 initSdk
        WbCloudFaceVerifySdk.getInstance().initSdk(mActivity, param, new WbCloudFaceVeirfyLoginListner() {

            @Override
            public void onLoginSuccess() {
                Log.i(TAG, "onLoginSuccess");
                // Scanning starts only inside onLoginSuccess, so a failed login never opens the
                // face screen and ends in onLoginFailed instead.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(mActivity, new WbCloudFaceVeirfyResultListener() {

                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {

                                LogUtils.i(TAG, "刷脸成功! Sign=" + result.getSign()
                                        + "; liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity()+
                                        "userImageString="+result.getUserImageString()
                                );

                                ok();
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    LogUtils.i("刷脸失败！" + "domain=" + error.getDomain() + " ;code= "
                                            + error.getCode() + " ;desc=" + error.getDesc()
                                            + ";reason=" + error.getReason());

                                    // A compare-server error only adds the liveRate and similarity
                                    // to the log; it then fails the same way as any other error.
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        LogUtils.i("对比失败，liveRate=" + result.getLiveRate()
                                                + "; similarity=" + result.getSimilarity());
                                    }
                                    fail("刷脸失败!" + error.getDesc());
                                } else {
                                    fail("sdk返回error为空！");
                                }
                            }
                        } else {
                            fail("sdk返回结果为空！");
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.i(TAG, "onLoginFailed!");
                //sdk返回登录失败的回调
                if (error != null) {
                    LogUtils.i(TAG, "登录失败！" + "domain=" + error.getDomain() + " ;code= "
                            + error.getCode() + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());

                    // Only the parameter-error domain gets its own message; every other login
                    // error domain is reported as a generic login failure.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        //参数错误
                        fail("传入参数有误！" + error.getDesc());
                    } else {
                        fail("登录刷脸sdk失败！" + error.getDesc());
                    }
                } else {
                    fail("sdk返回error为空！");
                }
            }

        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a null Intent are ignored. Extras that are missing fall back to
        // the defaults given here, so videoUpload becomes false even though setDefaultParams sets
        // it to true.
        if (requestCode == SETTING_ACTIVITY && data != null) {
            //接受回传参数
            isShowSuccess = data.getBooleanExtra("showSuccessPage", true);
            isShowFail = data.getBooleanExtra("showFailPage", true);
            isRecordVideo = data.getBooleanExtra("videoUpload", false);
            isEnableCloseEyes = data.getBooleanExtra("enableCloseEyes", false);
            isPlayVoice = data.getBooleanExtra("playVoice", true);
            // When given, this replaces the default "idCard" and decides which branches checkOnId and
            // getFaceId take.
            if (data.hasExtra("compareType")) {
                compareType = data.getStringExtra("compareType");
            }
            color = data.getStringExtra("colorMode");
            if (compareType.equals("sourceImage")) {

            } else if (compareType.equals("none")) {

            }
        }
    }

}

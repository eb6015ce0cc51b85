package rex.ibaselibrary.cloudface;

import com.google.gson.Gson;
import com.webank.mbank.wehttp.WeOkHttp;
import com.webank.mbank.wehttp.WeReq;

/**
 * The getfaceid request of the face-verification service: the order and the person to compare
 * are posted as JSON, and the answer carries the faceId that opens the face SDK.
 */
public class GetFaceId {

    public static void requestExec(WeOkHttp http, String url, GetFaceIdParam param,
                                   WeReq.WeCallback<GetFaceIdResponse> callback) {
        http.post(url).bodyJson(param).execute(GetFaceIdResponse.class, callback);
    }

    public static class GetFaceIdParam {
        public String orderNo;
        public String webankAppId;
        public String version;
        public String userId;
        public String sign;
        public String name;
        public String idNo;
        public String sourcePhotoStr;
        public String sourcePhotoType;

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * code "0" is a success; msg explains any other code.
     */
    public static class GetFaceIdResponse {
        public String code;
        public String msg;
        public Result result;
    }

    public static class Result {
        public String faceId;
    }
}

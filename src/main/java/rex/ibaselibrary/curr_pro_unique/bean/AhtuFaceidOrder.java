/*
 * Carries the nine String fields of a face-recognition request: order number, nonce, signature,
 * user and identity details, and a licence key. Being Serializable, the whole object can be
 * written through Java serialization.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.io.Serializable;

/**
 * description: 人脸识别说明
 */
public class AhtuFaceidOrder implements Serializable {
    //人脸识别reqid
    public String faceId;
    //appId
    public String appId;
    //订单号
    public String orderNo;
    //随机串
    public String nonce;
    //签名
    public String sign;
    //用户id
    public String userId;
    //身份证号
    public String idCard;
    //姓名
    public String personName;
    //人脸识别key
    public String keyLicence;

    /**
     * Prints all nine fields; the faceId value is labelled faceid in the output.
     */
    @Override
    public String toString() {
        return "AhtuFaceidOrder{" +
                "faceid='" + faceId + '\'' +
                ", appId='" + appId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", nonce='" + nonce + '\'' +
                ", sign='" + sign + '\'' +
                ", userId='" + userId + '\'' +
                ", idCard='" + idCard + '\'' +
                ", personName='" + personName + '\'' +
                ", keyLicence='" + keyLicence + '\'' +
                '}';
    }
}

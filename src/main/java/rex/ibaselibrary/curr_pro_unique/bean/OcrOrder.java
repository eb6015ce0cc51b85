/*
 * Serializable holder of seven public string fields for one order request; the explicit
 * no-argument constructor sets nothing, so every field stays null until assigned.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.io.Serializable;

public class OcrOrder implements Serializable {
    public String webankAppId;
    // 订单号
    public String orderNo;
    public String nonceStr;
    public String sign;
    public String userId;
    // 用户身份证号
    public String idCard;
    public String keyLicence;

    public OcrOrder() {
    }

    /**
     * Prints every field, but under a label that differs from the class name, so log lines show
     * that label.
     */
    @Override
    public String toString() {
        return "AhtuFaceidOrder{" +
                ", webankAppId='" + webankAppId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", sign='" + sign + '\'' +
                ", userId='" + userId + '\'' +
                ", idCard='" + idCard + '\'' +
                ", keyLicence='" + keyLicence + '\'' +
                '}';
    }
}

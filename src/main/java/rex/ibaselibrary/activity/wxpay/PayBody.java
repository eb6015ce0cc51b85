/*
 * Public string fields carrying payment parameters, with no logic or validation of their own.
 */
package rex.ibaselibrary.activity.wxpay;

public class PayBody {

    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String paySign;
    public String tradeNo;


}

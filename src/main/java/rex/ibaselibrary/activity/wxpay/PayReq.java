/*
 * Two public int fields with no logic; both stay zero unless assigned.
 */
package rex.ibaselibrary.activity.wxpay;

public class PayReq {

    public int bizId;
    public int bizType;


}

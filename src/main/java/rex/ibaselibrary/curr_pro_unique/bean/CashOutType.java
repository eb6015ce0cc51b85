package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 提现账号信息
 */
public class CashOutType {
    public static final String TYPE_WX = "wx";
    public static final String TYPE_ALI = "ali";
    public static final String TYPE_BANK = "bank";


    public String id;
    public String type;
    public String title; //weixin alipay bank
    public String account; //account number
    public String owner; //account owner
    public String phone; //bind phone number
    public String userId; //user id
    /**
     * The status counts default-clicks as "0", "1" or "2". type should be one of the TYPE_
     * constants above.
     */
    public String status; //0还未点过默认，1第一次点过，2第二次点过
}

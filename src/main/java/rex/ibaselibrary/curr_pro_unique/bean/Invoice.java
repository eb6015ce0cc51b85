package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * Invoice title details; the field comments give each meaning.
 */
public class Invoice {
    public String name;//发票抬头
    public String taxCode;//税号
    public String address;//地址
    public String phone;//电话
    public String bankName;//开户行
    public String bankCardNo;//银行账号
}

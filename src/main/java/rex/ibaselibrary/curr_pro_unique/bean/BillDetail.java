package rex.ibaselibrary.curr_pro_unique.bean;

import rex.ibaselibrary.utils.MoneyUtils;

/**
 * description: 账单明细
 */
public class BillDetail {
    public String billNo;   //账单号
    public String typeName; //账单类型，如 提现、信息费
    public int fee;         //金额，分
    public long createTime; //毫秒

    public String getFeeYuan() {
        return MoneyUtils.to2fYuan(fee);
    }
}

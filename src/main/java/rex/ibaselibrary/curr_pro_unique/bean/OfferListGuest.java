package rex.ibaselibrary.curr_pro_unique.bean;

import rex.ibaselibrary.utils.MoneyUtils;
import rex.ibaselibrary.utils.NameUtils;

/**
 * description: 货源的报价（货主侧列表）
 */
public class OfferListGuest {
    public String id;
    public String truckId;
    public String truckUserId;
    public String truckName;
    public String nickname;
    public String remarkName;
    public String head;
    public String phone;
    public int offer;         //报价，分
    public String priceUnit;
    public long createTime;

    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }

    public String getOfferYuan() {
        return MoneyUtils.to2fYuan(offer);
    }
}

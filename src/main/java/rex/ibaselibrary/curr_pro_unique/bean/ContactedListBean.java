package rex.ibaselibrary.curr_pro_unique.bean;

import rex.ibaselibrary.utils.NameUtils;

/**
 * description: 联系过的货源
 */
public class ContactedListBean {
    public String cargoId;
    public String nickname;
    public String remarkName;
    public String head;
    public String phone;
    public String fromCity;
    public String fromCounty;
    public String toCity;
    public String toCounty;
    public String categoryName;
    public double weightMax;  //吨
    public double sizeMax;    //方
    public long createTime;   //发布时间，毫秒
    public long contactTime;  //最后通话时间，毫秒，0 未通话
    public String statusName; //已报价 已沟通 待确认 已成交 未成交

    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }
}

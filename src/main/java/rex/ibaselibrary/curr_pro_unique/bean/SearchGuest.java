/*
 * A user found by phone number, as public fields; getFullNameDes builds the shown name from
 * nickname and remarkName through NameUtils, as OtherPerson does.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import rex.ibaselibrary.utils.NameUtils;

/**
 * description: 按手机号查到的用户
 */
public class SearchGuest {
    public String id;
    public String nickname;
    public String remarkName;
    public String head;
    public String phone;
    public String idCardStatus; //"1" 已实名
    public String fromProvince;
    public String fromCity;
    public String toProvince;
    public String toCity;

    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }
}

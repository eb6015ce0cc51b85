package rex.ibaselibrary.curr_pro_unique.bean;

import rex.ibaselibrary.utils.NameUtils;

/**
 * description: 联系人（旧版列表）
 */
public class ContactCar {
    public String targetUserId;
    public String nickname;
    public String remarkName;
    public String head;
    public String phone;

    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }
}

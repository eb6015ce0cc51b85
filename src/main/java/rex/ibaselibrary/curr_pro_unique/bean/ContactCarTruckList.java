package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import rex.ibaselibrary.utils.NameUtils;

/**
 * description: 联系人 / 车源列表项
 */
public class ContactCarTruckList {
    public String targetUserId;
    public String nickname;
    public String remarkName;
    public String head;
    public String phone;
    public String truckName;
    public String boxType;
    public double length;
    public double capacity;

    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }

    /**
     * "(remark)", or "" when there is none; it is appended to a name.
     */
    public String getRemarkNameDes() {
        if (TextUtils.isEmpty(remarkName))
            return "";
        else
            return "(" + remarkName + ")";
    }
}

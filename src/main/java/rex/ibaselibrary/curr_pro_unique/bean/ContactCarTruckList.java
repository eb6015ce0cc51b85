package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

/**
 * description: 联系人 / 车源列表项
 */
public class ContactCarTruckList {
    public String targetUserId;
    public String remarkName;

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

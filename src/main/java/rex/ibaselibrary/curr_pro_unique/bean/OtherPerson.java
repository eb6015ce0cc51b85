/*
 * Holds another user's profile as public fields, with that user's earlier cargo posts as nested
 * CargoList entries. The getters pass the raw fields to NameUtils and UtilsUI for display text and
 * change nothing.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.List;

import rex.ibaselibrary.utils.NameUtils;
import rex.ibaselibrary.utils.UtilsUI;

/**
 * description: 他人（货主）主页
 */
public class OtherPerson {
    public String nickname;
    public String remarkName;
    public String head;
    public String company;
    public String signature;
    public int isContact;       //1 已是联系人
    public double praiseRate;   //好评率 0..1
    public double successRate;  //成功率 0..1
    public int cargoCount;      //发货数
    public List<CargoList> cargoList;

    /**
     * The shown name comes from NameUtils.getFullName; this class adds no rule about which of the
     * two names wins.
     */
    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }

    /**
     * 历史货源
     */
    public static class CargoList {
        public int cargoId;
        public String fromCity;
        public String fromCounty;
        public String toCity;
        public String toCounty;
        public String categoryName;
        public String boxType;
        public double weightMin;
        public double weightMax;
        public double sizeMin;
        public double sizeMax;
        public long createTime;

        /**
         * Min and max are passed unchanged, so how a range or an equal pair reads is decided in
         * UtilsUI.
         */
        public String getWeightStr() {
            return UtilsUI.INSTANCE.getWeightInfo(weightMin, weightMax);
        }

        public String getSizeStr() {
            return UtilsUI.INSTANCE.getSizeInfo(sizeMin, sizeMax);
        }
    }
}

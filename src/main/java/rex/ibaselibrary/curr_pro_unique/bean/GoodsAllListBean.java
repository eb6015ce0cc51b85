/*
 * Serializable list item for a goods posting: route, size and weight ranges, cargo details, poster
 * profile and counters, plus order and offer status codes. Most fields are private behind getters
 * and setters; offerCount, status, offerStatus, weightMax and sizeMax are public as well. The
 * getXxxDes and getXxxStr methods turn raw fields into display text, partly through NameUtils and
 * UtilsUI.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import java.io.Serializable;

import rex.ibaselibrary.utils.NameUtils;
import rex.ibaselibrary.utils.UtilsUI;

public class GoodsAllListBean implements Serializable {
    private int id;
    private String fromCity;
    private String fromCounty;
    private String toCity;
    private String toCounty;
    private int joint;
    private double sizeMin;
    private double weightMin;
    private String boxType;
    private String categoryName;
    private long createTime;
    private String head;
    private String name;
    private String nickname;
    private int post;
    private int cargoCount;
    private double praiseRate;

    public int offerCount; //报价数量
    public int status; //-1 供应商删除     0 待确认或部分确认  1已报价 2待发货 3运输中 5待收款 8待评价 9 已评价

    /**
     * 智多车新加字段
     */
    private String remarkName;
    private boolean isSelect;   //多选模式 被选择的
    public int offerStatus; //当智多车时 是否报价；  -1 失败  1 货主确认  2双方确认

    /**
     * No accessor exists for these two fields; they are read directly and by getWeightStr and
     * getSizeStr.
     */
    public double weightMax;    //重量
    public double sizeMax;     //最大方量

    /**
     * Combines nickname and remarkName through NameUtils.getFullName.
     */
    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }

    /**
     * A null or empty remark gives ""; otherwise the remark is wrapped, so "abc" becomes "(abc)".
     */
    public String getRemarkNameDes() {
        if (TextUtils.isEmpty(remarkName)) {
            return "";
        }
        return "(" + remarkName + ")";
    }

    /**
     * Both -1 and -3 map to the removed label. Codes outside the listed cases, such as 4, 6 or 7,
     * fall back to the same pending text as 0.
     */
    public String getStatusDes() {
        switch (status) {
            case -1:
            case -3:
                return "已下架";
            case 0:
                return "待确认";
            case 1:
                return "已报价";
            case 2:
                return "待发货";
            case 3:
                return "运输中";
            case 5:
                return "待收款";
            case 8:
                return "待评价";
            case 9:
                return "已评价";
            default:
                return "待确认";
        }
    }

    /**
     * 0 and any code not listed show as not quoted, so an unknown status reads the same as 0.
     */
    public String getOfferStatusDes() {
        switch (offerStatus) {
            case 1:
                return "货主确认";
            case 2:
                return "双方确认";
            case -1:
                return "失败";
            case 0:
            default:
                return "未报价";
        }
    }

    public int getOfferCount() {
        return offerCount;
    }

    public void setOfferCount(int offerCount) {
        this.offerCount = offerCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(int offerStatus) {
        this.offerStatus = offerStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getFromCounty() {
        return fromCounty;
    }

    public void setFromCounty(String fromCounty) {
        this.fromCounty = fromCounty;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public String getToCounty() {
        return toCounty;
    }

    public void setToCounty(String toCounty) {
        this.toCounty = toCounty;
    }

    public int getJoint() {
        return joint;
    }

    public void setJoint(int joint) {
        this.joint = joint;
    }

    public double getSizeMin() {
        return sizeMin;
    }

    public void setSizeMin(double sizeMin) {
        this.sizeMin = sizeMin;
    }

    public double getWeightMin() {
        return weightMin;
    }

    /**
     * Builds the text from both ends of the range, weightMin and weightMax, through UtilsUI.
     */
    public String getWeightStr() {
        return UtilsUI.INSTANCE.getWeightInfo(weightMin, weightMax);
    }

    /**
     * Uses sizeMin and sizeMax together, like getWeightStr.
     */
    public String getSizeStr() {
        return UtilsUI.INSTANCE.getSizeInfo(sizeMin, sizeMax);
    }

    public void setWeightMin(double weightMin) {
        this.weightMin = weightMin;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public int getCargoCount() {
        return cargoCount;
    }

    public void setCargoCount(int cargoCount) {
        this.cargoCount = cargoCount;
    }

    public double getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(double praiseRate) {
        this.praiseRate = praiseRate;
    }

    /**
     * Prints joint inside quotes even though it is an int. It leaves out remarkName, weightMax and
     * sizeMax.
     */
    @Override
    public String toString() {
        return "GoodsAllListBean{" +
                "id=" + id +
                ", fromCity='" + fromCity + '\'' +
                ", fromCounty='" + fromCounty + '\'' +
                ", toCity='" + toCity + '\'' +
                ", toCounty='" + toCounty + '\'' +
                ", joint='" + joint + '\'' +
                ", sizeMin=" + sizeMin +
                ", weightMin=" + weightMin +
                ", boxType='" + boxType + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", createTime=" + createTime +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", post=" + post +
                ", cargoCount=" + cargoCount +
                ", praiseRate=" + praiseRate +
                ", offerCount=" + offerCount +
                ", status=" + status +
                ", isSelect=" + isSelect +
                ", offerStatus=" + offerStatus +
                '}';
    }
}

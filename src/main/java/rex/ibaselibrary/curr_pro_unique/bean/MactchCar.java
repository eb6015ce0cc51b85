/*
 * Holds one matched truck entry: truck data, owner contact, offered price, the two sides' price
 * confirmation flags and list-screen fields. Name text is built as in GoodsDetail.UserBean:
 * NameUtils produces the full name, and parentheses wrap the remark name. getName returns ""
 * rather than null.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import rex.ibaselibrary.utils.NameUtils;

public class MactchCar {
    private long truckId;
    private long truckUserId;
    private String truckName;
    private String boxType;
    private double length;
    private double capacity;
    private String head;
    private String name;
    private String phone;
    private int contactStatus;
    private long offer;
    private String lnglat;
    private String location;
    private int status;
    private String createTime;
    private String priceUnit;
    public String nickname;
    private String remarkName;
    public int cargoConfirmStatus;//货方确认运价0未过审,1已确认
    public int truckConfirmStatus;// 车方确认运价0未过审,1已确认 2已拒绝
    public boolean isChoose;//车源管理-找车列表 用到的
    public int uiType;//车源管理-找车列表 UI 1 2

    /**
     * Passes the public nickname and the private remarkName to NameUtils.getFullName, which
     * decides how they are combined.
     */
    public String getFullNameDes() {
        return NameUtils.getFullName(nickname, remarkName);
    }

    /**
     * Gives "(A)" for remark name "A", and "" when it is null or empty, so the result can be
     * appended directly.
     */
    public String getRemarkNameDes() {
        if (TextUtils.isEmpty(remarkName))
            return "";
        else
            return "(" + remarkName + ")";
    }

    public long getTruckId() {
        return truckId;
    }

    public void setTruckId(long truckId) {
        this.truckId = truckId;
    }

    public long getTruckUserId() {
        return truckUserId;
    }

    public void setTruckUserId(long truckUserId) {
        this.truckUserId = truckUserId;
    }

    public String getTruckName() {
        return truckName;
    }

    public void setTruckName(String truckName) {
        this.truckName = truckName;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public double getLength() {
        return length;
    }

    /**
     * The setter takes a long, so only whole numbers pass through it, while the field and getter
     * are double; setCapacity works the same way.
     */
    public void setLength(long length) {
        this.length = length;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Null and empty both become "", so display code never shows null; getPhone and the other
     * getters return raw values.
     */
    public String getName() {
        if (TextUtils.isEmpty(name))
            return "";
        else return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }

    /**
     * offer is a long returned as stored; no yuan formatting is applied here, unlike the money
     * getters in GoodsDetail.
     */
    public long getOffer() {
        return offer;
    }

    public void setOffer(long offer) {
        this.offer = offer;
    }

    /**
     * Returns the raw unit, which may be null, whereas GoodsDetail.getPriceUnit substitutes "".
     */
    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * createTime is held as a String here, not as the long used in GoodsDetail.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

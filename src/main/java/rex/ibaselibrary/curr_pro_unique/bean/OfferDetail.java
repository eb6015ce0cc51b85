/*
 * Holds one offer's details, mostly as plain fields with getters and setters, and turns some of
 * them into display text. Money amounts go through MoneyUtils.to2fYuan, and weight and size ranges
 * go through the UtilsUI singleton. Route texts and region codes are read from the first entry of
 * the load or unload address list. The nested UserBean, UnloadAddressListBean and
 * LoadAddressListBean hold the counterpart user and the addresses. The derived getters keep no
 * cache and read the fields at call time, so they reflect whatever values were set last.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import java.util.List;

import rex.ibaselibrary.utils.MoneyUtils;
import rex.ibaselibrary.utils.NameUtils;
import rex.ibaselibrary.utils.UtilsUI;

public class OfferDetail {
    public String id;
    public String serviceTag;
    public int transitFeeStatus;
    public String truckName;//货车类型
    public int cargoPriceConfirmStatus;//-1无
    public int truckPriceConfirmStatus;//-1无
    public int cargoArriveConfirmStatus;//-1无
    public int truckArriveConfirmStatus;//-1无
    public int cargoDepartConfirmStatus;//-1无
    public int truckDepartConfirmStatus;//-1无
    public int cargoPayConfirmStatus;//-1无
    public int truckPayConfirmStatus;//-1无
    public int cargoCommentStatus;//-1货主是否评论货车主。-1不能评论，0可以评论，1已经评论了
    public int truckCommentStatus;//-1货车主是否评论货主。-1不能评论，0可以评论，1已经评论了
    public int status;
    public int truckId;
    public int deliverStatus;
    public boolean fromHealthCodeValid;
    public boolean toHealthCodeValid;

    /**
     * Returns the no-result label when fromHealthCodeHours is null or empty; otherwise it appends
     * "h" to the stored text, so "24" becomes "24h".
     */
    public String getFromHealthCodeHours() {
        if (TextUtils.isEmpty(fromHealthCodeHours)){
            return "无识别结果";
        }else {
            return fromHealthCodeHours + "h";
        }
    }

    /**
     * Same rule as getFromHealthCodeHours, applied to toHealthCodeHours.
     */
    public String getToHealthCodeHours() {
        if (TextUtils.isEmpty(toHealthCodeHours)){
            return "无识别结果";
        }else {
            return toHealthCodeHours + "h";
        }
    }

    /**
     * Maps truckCount to a label: 1 gives the single-truck label and 3 the multi-truck label.
     * Every other value, including the default 0 and also 2, falls through to the no-limit label.
     */
    public String getTruckCountDes(){
        if (truckCount==1){
            return "单车";
        }else if (truckCount==3){
            return "多车";
        }
        return "不限车数";
    }
    public int infoFee;//信息费

    public int infoFeeFlag;//是否有权限设置信息费

    public int infoFeeStatus;

    /**
     * True only when infoFeeFlag is exactly 1; any other value, including the default 0, means no
     * permission.
     */
    public boolean isHasPermissionInfoFee(){
        return infoFeeFlag==1;
    }

    /**
     * Starts from getTruckCountDes and, only when serviceTag is non-empty, adds a comma and the
     * tag. With truckCount 1 and serviceTag "T" the result is the single-truck label followed by
     * ",T"; with an empty tag it is the label alone.
     */
    private String getServiceTagDes(){
        if (TextUtils.isEmpty(serviceTag)){
            return getTruckCountDes();
        }else {
            return getTruckCountDes()+","+serviceTag;
        }
    }

    public int getCargoCommentStatus() {
        return cargoCommentStatus;
    }

    public void setCargoCommentStatus(int cargoCommentStatus) {
        this.cargoCommentStatus = cargoCommentStatus;
    }

    public int getTruckCommentStatus() {
        return truckCommentStatus;
    }

    public void setTruckCommentStatus(int truckCommentStatus) {
        this.truckCommentStatus = truckCommentStatus;
    }

    public String getBeforeUnloadImage() {
        return beforeUnloadImage;
    }

    public void setBeforeUnloadImage(String beforeUnloadImage) {
        this.beforeUnloadImage = beforeUnloadImage;
    }

    public String getAfterUnloadImage() {
        return afterUnloadImage;
    }

    public void setAfterUnloadImage(String afterUnloadImage) {
        this.afterUnloadImage = afterUnloadImage;
    }

    public String getReceiptImage() {
        return receiptImage;
    }

    public void setReceiptImage(String receiptImage) {
        this.receiptImage = receiptImage;
    }

    private String beforeUnloadImage;
    private String afterUnloadImage;
    private String receiptImage;

    public String categoryName;

    private String msg;
    private String no;
    private String priceUnit;

    public int fee;
    private int cargoDepositStatus;
    private String joint;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getCargoDepositStatus() {
        return cargoDepositStatus;
    }

    public void setCargoDepositStatus(int cargoDepositStatus) {
        this.cargoDepositStatus = cargoDepositStatus;
    }

    public String getJoint() {
        return joint;
    }

    public void setJoint(String joint) {
        this.joint = joint;
    }

    /**
     * Formats price, not fee, through MoneyUtils.to2fYuan and adds a per-unit suffix. With a null
     * or empty priceUnit the suffix is the per-trip word; otherwise "元/" is followed by the stored
     * priceUnit, so priceUnit "U" gives the formatted price plus "元/U".
     */
    public String getFeeYuan() {
        if (TextUtils.isEmpty(priceUnit)){
            return MoneyUtils.to2fYuan(price) + "元/趟";
        }else {
            return MoneyUtils.to2fYuan(price) + "元/" + priceUnit;
        }
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    private String boxType;
    private double sizeMin;
    public double sizeMax;
    private long loadDate;
    private int cargoConfirmStatus;
    private int truckDepositStatus;
    private int truckConfirmStatus;
    private String loadTime;
    public String cargoId;
    private int payType;
    /**
     * Starts at 1 unless the incoming data sets another value.
     */
    public int phoneAllow = 1;
    /**
     * The coordinates are boxed Doubles, so they stay null when absent, and unboxing a null one
     * into a double throws NullPointerException.
     */
    public Double fromLng;
    public Double fromLat;
    public  Double toLng;
    public Double toLat;
    private long createTime;
    private int expectPrice;
    /**
     * Private with no accessor in this class; within this class getTruckCountDes is its only
     * reader.
     */
    private int truckCount;
    public int toRiskLevel;
    private String unloadTime;
    private int deposit;
    private int needDeposit;
    private double weightMin;
    public double weightMax;

    private UserBean user;
    public int offer;

    private int unloadDate;
    /**
     * Either list may be null or empty; each address helper below checks both cases before reading
     * element 0 and ignores any later entries.
     */
    private List<UnloadAddressListBean> unloadAddressList;
    private List<LoadAddressListBean> loadAddressList;

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public double getSizeMin() {
        return sizeMin;
    }

    public void setSizeMin(double sizeMin) {
        this.sizeMin = sizeMin;
    }

    public long getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(long loadDate) {
        this.loadDate = loadDate;
    }

    public int getCargoConfirmStatus() {
        return cargoConfirmStatus;
    }

    public void setCargoConfirmStatus(int cargoConfirmStatus) {
        this.cargoConfirmStatus = cargoConfirmStatus;
    }

    public int getTruckDepositStatus() {
        return truckDepositStatus;
    }

    public void setTruckDepositStatus(int truckDepositStatus) {
        this.truckDepositStatus = truckDepositStatus;
    }

    public int getTruckConfirmStatus() {
        return truckConfirmStatus;
    }

    public void setTruckConfirmStatus(int truckConfirmStatus) {
        this.truckConfirmStatus = truckConfirmStatus;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getExpectPrice() {
        return expectPrice;
    }

    /**
     * Formats expectPrice with MoneyUtils.to2fYuan and adds no unit suffix, unlike getFeeYuan.
     */
    public String getExpectPriceYuan() {
        return MoneyUtils.to2fYuan(expectPrice);
    }

    public void setExpectPrice(int expectPrice) {
        this.expectPrice = expectPrice;
    }

    public String getUnloadTime() {
        return unloadTime;
    }

    public void setUnloadTime(String unloadTime) {
        this.unloadTime = unloadTime;
    }

    public int getDeposit() {
        return deposit;
    }

    /**
     * The result depends only on needDeposit and does not read the deposit field. When needDeposit
     * is 1 the constant 10000 is formatted; for 0 or any other value, 0 is formatted.
     */
    public String getDepositYuan() {
        if (needDeposit==1){
            return MoneyUtils.to2fYuan(10000);
        }else {
            return MoneyUtils.to2fYuan(0);
        }
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getNeedDeposit() {
        return needDeposit;
    }

    public void setNeedDeposit(int needDeposit) {
        this.needDeposit = needDeposit;
    }

    public double getWeightMin() {
        return weightMin;
    }

    /**
     * Passes weightMin and weightMax to the UtilsUI singleton, which builds the range text.
     */
    public String getWeightStr() {
        return UtilsUI.INSTANCE.getWeightInfo(weightMin,weightMax);
    }

    /**
     * Same as getWeightStr, but for sizeMin and sizeMax.
     */
    public String getSizeStr() {
        return UtilsUI.INSTANCE.getSizeInfo(sizeMin,sizeMax);
    }

    public void setWeightMin(double weightMin) {
        this.weightMin = weightMin;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getUnloadDate() {
        return unloadDate;
    }

    public void setUnloadDate(int unloadDate) {
        this.unloadDate = unloadDate;
    }

    public List<UnloadAddressListBean> getUnloadAddressList() {
        return unloadAddressList;
    }

    public void setUnloadAddressList(List<UnloadAddressListBean> unloadAddressList) {
        this.unloadAddressList = unloadAddressList;
    }

    public List<LoadAddressListBean> getLoadAddressList() {
        return loadAddressList;
    }

    public void setLoadAddressList(List<LoadAddressListBean> loadAddressList) {
        this.loadAddressList = loadAddressList;
    }

    /**
     * Counterpart user of the offer; nickname and remarkName feed the two display helpers below.
     */
    public static class UserBean {
        public String lnglat;

        /**
         * Delegates to NameUtils.getFullName with nickname as the first argument and remarkName as
         * the second.
         */
        public String getFullNameDes() {
            return NameUtils.getFullName(nickname,remarkName);
        }

        private String head;
        private String rongId;
        private String company;
        private String phone;
        private long id;
        public String location;
        public String truckName;
        public int post;

        /**
         * Returns "" for a null or empty remarkName; otherwise it wraps the name in parentheses,
         * so "R" becomes "(R)".
         */
        public String getRemarkNameDes() {
            if (TextUtils.isEmpty(remarkName))
                return "";
            return  "("+remarkName+")";
        }

        private String name;
        /**
         * 注册名
         */
        private String nickname;
        /**
         * 备注名
         */
        private String remarkName;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRongId() {
            return rongId;
        }

        public void setRongId(String rongId) {
            this.rongId = rongId;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public long getId() {
            return id;
        }

        /**
         * Takes an int and widens it into the long id field.
         */
        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * One unload address: names at country, province, city and county level, with a region code
     * for each level.
     */
    public static class UnloadAddressListBean {
        public String countryCode;
        public String provinceCode;
        public String cityCode;
        public String countyCode;

        /**
         * Returns countryCode whenever it is not exactly "000", including when it is null. For
         * "000" it returns the first non-empty code among county, city and province, in that
         * order, and falls back to "000" when all three are empty. For example, countryCode "000"
         * with an empty countyCode and cityCode "C" yields "C".
         */
        public String getLastSafeCode() {
            if (!"000".equals(countryCode))
                return countryCode;
            if (!TextUtils.isEmpty(countyCode))
                return countyCode;
            if (!TextUtils.isEmpty(cityCode))
                return cityCode;
            if (!TextUtils.isEmpty(provinceCode))
                return provinceCode;
            return countryCode;
        }
        private String country;
        private String province;
        private String city;
        private String county;
        private String address;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Same fields and code rule as UnloadAddressListBean, kept as a separate type for load
     * addresses.
     */
    public static class LoadAddressListBean {
        public String countryCode;
        public String provinceCode;
        public String cityCode;
        public String countyCode;

        /**
         * Same selection order as UnloadAddressListBean.getLastSafeCode: a non-"000" country code
         * first, then county, city and province.
         */
        public String getLastSafeCode() {
            if (!"000".equals(countryCode))
                return countryCode;
            if (!TextUtils.isEmpty(countyCode))
                return countyCode;
            if (!TextUtils.isEmpty(cityCode))
                return cityCode;
            if (!TextUtils.isEmpty(provinceCode))
                return provinceCode;
            return countryCode;
        }
        private String country;
        private String province;
        private String city;
        private String county;
        private String address;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Joins province, city, county and address of the first load address with no separator, and
     * returns "" when the list is null or empty. Any null part shows up as the text "null" because
     * of string concatenation.
     */
    public String getFromDes() {
        if (loadAddressList == null || loadAddressList.size() == 0) {
            return "";
        }
        LoadAddressListBean addressListBean = loadAddressList.get(0);
        return addressListBean.province + addressListBean.city + addressListBean.county + addressListBean.address;
    }

    public int fromHealthCodeLimit;
    public int toHealthCodeLimit;

    /**
     * Raw hour text, read only through the formatting getters near the top of the class.
     */
    private String fromHealthCodeHours;
    private String toHealthCodeHours;

    /**
     * Same joining rule as getFromDes, using the first unload address instead.
     */
    public String getToDes() {
        if (unloadAddressList == null || unloadAddressList.size() == 0) {
            return "";
        }
        UnloadAddressListBean addressListBean = unloadAddressList.get(0);
        return addressListBean.province + addressListBean.city + addressListBean.county + addressListBean.address;
    }

    /**
     * Returns the code from getLastSafeCode for the first load address, or "" when there is none.
     */
    public String getFromSafeCode() {
    if (loadAddressList == null || loadAddressList.size() == 0) {
        return "";
    }
    LoadAddressListBean addressListBean = loadAddressList.get(0);
    return addressListBean.getLastSafeCode();
    }

    /**
     * Unload-side counterpart of getFromSafeCode: returns "" when the list is null or empty,
     * otherwise getLastSafeCode of element 0.
     */
    public String getToSafeCode() {
        if (unloadAddressList == null || unloadAddressList.size() == 0) {
            return "";
        }
        UnloadAddressListBean addressListBean = unloadAddressList.get(0);
        return addressListBean.getLastSafeCode();
    }

    /**
     * Same steps as getFromSafeCode, so both methods always return the same value.
     */
    public String getFromCountryACode() {
        if (loadAddressList == null || loadAddressList.size() == 0) {
            return "";
        }
        LoadAddressListBean addressListBean = loadAddressList.get(0);
        return addressListBean.getLastSafeCode();
    }

    /**
     * Same steps as getToSafeCode, so both methods always return the same value.
     */
    public String getToCountryACode() {
        if (unloadAddressList == null || unloadAddressList.size() == 0) {
            return "";
        }
        UnloadAddressListBean addressListBean = unloadAddressList.get(0);
        return addressListBean.getLastSafeCode();
    }

    /**
     * Read by getFeeYuan as the amount to format.
     */
    public int price;//当前报价
    public int settleType;
    public int transitFee;//转运费
    public float serviceFeeRate;//货车主佣金比例
}

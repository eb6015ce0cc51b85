/*
 * Holds one goods listing with its user, addresses and terms, and turns raw field values into
 * display text. The text helpers only read fields: getServiceTagDes builds on getTruckCountDes,
 * and the money getters pass integer amounts to MoneyUtils.to2fYuan. getWeightStr and getSizeStr
 * hand the min and max pairs to UtilsUI, and the nested UserBean passes nickname and remark name
 * to NameUtils. No helper changes state, so they can be called in any order once the fields are
 * filled.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import java.util.List;

import rex.ibaselibrary.utils.MoneyUtils;
import rex.ibaselibrary.utils.NameUtils;
import rex.ibaselibrary.utils.UtilsUI;

public class GoodsDetail {
    private int id;
    private String categoryName;
    private double sizeMin;
    /**
     * sizeMax and weightMax are public with no accessors; getSizeStr and getWeightStr read them
     * together with the private minimums.
     */
    public double sizeMax;
    private double weightMin;
    public double weightMax;
    private UserBean user;
    private long createTime;
    private long loadDate;
    private String loadTime;
    /**
     * expectPrice, deposit and infoFee are ints and reach display text only through
     * MoneyUtils.to2fYuan in their Yuan getters.
     */
    private int expectPrice;
    private int deposit;
    private String msg;
    private int payType;
    public String serviceTag;
    public int status;//是否失效  0失效  1正常
    public int publishStatus;// 0审核中 1审核通过 2审核失败
    private int isSecret;//是否匿名
    private String joint;//是否拼车
    private String boxType;
    public int infoFee; //信息费
    public int truckCount; // 0:不限,1:单车,3:多车
    public String packType;
    public int recruitType;
    private String priceUnit;
    public String unloadTime;
    public String truckName;

    /**
     * Neither list is created in this class, so both are null until assigned from outside;
     * GoodsPub, by contrast, creates its lists in its constructor.
     */
    public List<Address> loadAddressList;
    public List<Address> unloadAddressList;

    /**
     * Starts at 1, so an object whose value is never assigned counts as allowing calls.
     */
    public int phoneAllow = 1;// 1允许拨打电话 0不允许

    public String getInfoFeeYuan() {
        return MoneyUtils.to2fYuan(infoFee);
    }

    /**
     * Only 1 and 3 have their own labels; every other value, including 0 and 2, falls through to
     * "不限车数".
     */
    public String getTruckCountDes() {
        if (truckCount == 1) {
            return "单车";
        } else if (truckCount == 3) {
            return "多车";
        } else {
            return "不限车数";
        }
    }

    /**
     * Starts with the truck-count label and adds the tag after a comma only when serviceTag is
     * neither null nor empty; e.g. truckCount 3 and serviceTag "T" give "多车,T", while a null tag
     * gives just "多车". Unlike the GoodsPub version, no info fee is appended.
     */
    public String getServiceTagDes() {
        if (TextUtils.isEmpty(serviceTag)) {
            return getTruckCountDes();
        } else {
            return getTruckCountDes() + "," + serviceTag;
        }
    }

    /**
     * Returns "" for a null or empty unit so callers can append it to a price without printing
     * null.
     */
    public String getPriceUnit() {
        if (TextUtils.isEmpty(priceUnit))
            return "";
        return priceUnit;
    }

    public int getIsSecret() {
        return isSecret;
    }

    /**
     * Only the value 1 counts as anonymous; 0 or any other number reads as false, while
     * getIsSecret returns the raw int.
     */
    public boolean isSecret() {
        return isSecret == 1;
    }

    public void setIsSecret(int isSecret) {
        this.isSecret = isSecret;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getJoint() {
        return joint;
    }

    public void setJoint(String joint) {
        this.joint = joint;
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

    public String getExpectPriceYuan() {
        return MoneyUtils.to2fYuan(expectPrice);
    }

    public void setExpectPrice(int expectPrice) {
        this.expectPrice = expectPrice;
    }

    /**
     * Returns the int deposit widened to double, while setDeposit takes an int; getDepositYuan
     * gives the formatted text.
     */
    public double getDeposit() {
        return deposit;
    }

    public String getDepositYuan() {
        return MoneyUtils.to2fYuan(deposit);
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getWeightMin() {
        return weightMin;
    }

    /**
     * Both ends of the weight range go to UtilsUI, which builds the text; the minimum comes from
     * the private field and the maximum from the public one.
     */
    public String getWeightStr() {
        return UtilsUI.INSTANCE.getWeightInfo(weightMin, weightMax);
    }

    public String getSizeStr() {
        return UtilsUI.INSTANCE.getSizeInfo(sizeMin, sizeMax);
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

    /**
     * User attached to the listing, with contact, rating and count fields plus two name helpers;
     * idCardStatus is public while the other fields go through accessors.
     */
    public static class UserBean {
        public int idCardStatus;
        private String head;
        private double praiseRate;
        private int post;
        private String phone;
        private double successRate;
        private String nickname;
        private String remarkName;
        private String name;
        private int cargoCount;
        private String rongId;
        private int id;

        /**
         * Both the nickname and the remark name go to NameUtils.getFullName, which decides how
         * they are combined.
         */
        public String getFullNameDes() {
            return NameUtils.getFullName(nickname, remarkName);
        }

        /**
         * Wraps a non-empty remark name in ASCII parentheses, e.g. "A" becomes "(A)"; a null or
         * empty one yields "" so the result can be appended directly.
         */
        public String getRemarkNameDes() {
            if (TextUtils.isEmpty(remarkName))
                return "";
            else
                return "(" + remarkName + ")";
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public double getPraiseRate() {
            return praiseRate;
        }

        public void setPraiseRate(double praiseRate) {
            this.praiseRate = praiseRate;
        }

        public int getPost() {
            return post;
        }

        public void setPost(int post) {
            this.post = post;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public double getSuccessRate() {
            return successRate;
        }

        public void setSuccessRate(double successRate) {
            this.successRate = successRate;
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

        public int getCargoCount() {
            return cargoCount;
        }

        public void setCargoCount(int cargoCount) {
            this.cargoCount = cargoCount;
        }

        public String getRongId() {
            return rongId;
        }

        public void setRongId(String rongId) {
            this.rongId = rongId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}

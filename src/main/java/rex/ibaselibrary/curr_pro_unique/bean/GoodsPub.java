/*
 * Mutable set of fields describing a goods posting, with load and unload address lists that the
 * constructor creates empty. Each address is keyed by a view id. addLoad and addUnLoad overwrite
 * the location fields of the first entry with the same id or else append, and removeLoad and
 * removeUnLoad drop the first entry with that id. setOneLoad and setOneUnLoad reduce a list to one
 * entry, and getServiceTagDes builds a summary from truck count, service tag and info fee.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rex.ibaselibrary.utils.LogUtils;
import rex.ibaselibrary.utils.MoneyUtils;

public class GoodsPub {
    public String token;
    public String categoryName;
    public String packType;
    public String boxType;
    public float weightMin;
    public float weightMax;
    public float sizeMin;
    public float sizeMax;
    public int expectPrice;
    public String priceUnit;
    /**
     * payType starts at 0 and serviceTag at "", so getServiceTagDes adds no tag until one is set.
     */
    public int payType = 0;
    public String serviceTag = "";
    public int joint;
    public int phoneAllow;// 1允许拨打电话 0不允许
    public int recruitType;
    public int truckCount;
    public String loadTime;
    public long loadTimestamp;
    public String unloadTime;
    public long unloadTimestamp;
    public List<Address> loadAddressList;
    public List<Address> unloadAddressList;
    public int infoFee; //信息费

    /**
     * Creating both lists here lets the add, remove and setOne methods use them without null
     * checks, as long as the public fields are not reassigned to null.
     */
    public GoodsPub() {
        loadAddressList = new ArrayList<>();
        unloadAddressList = new ArrayList<>();
    }

    public String getInfoFeeYuan() {
        return MoneyUtils.to2fYuan(infoFee);
    }

    /**
     * Same mapping as in GoodsDetail: 1 and 3 get their own labels, and every other value gets
     * "不限车数".
     */
    private String getTruckCountDes() {
        if (truckCount == 1) {
            return "单车";
        } else if (truckCount == 3) {
            return "多车";
        } else {
            return "不限车数";
        }
    }

    /**
     * Appends in a fixed order: the truck label, then ",serviceTag" if the tag is non-empty, then
     * ",信息费<yuan>元" if infoFee is positive. E.g. truckCount 1, serviceTag "" and infoFee 0 give
     * "单车"; a zero or negative fee is never shown.
     */
    public String getServiceTagDes() {
        String des = getTruckCountDes();

        if (!TextUtils.isEmpty(serviceTag))
            des += ("," + serviceTag);

        if (infoFee > 0)
            des += (",信息费" + getInfoFeeYuan() + "元");

        return des;
    }

    public String getExpectPriceYuan() {
        return MoneyUtils.to2fYuan(expectPrice);
    }


    /**
     * 清空列表，只添加一个地址
     *
     * @param address
     */
    public void setOneLoad(Address address) {
        // The same list object is kept and refilled, and the address's viewId is not set here, so
        // later addLoad or removeLoad calls match it only by the viewId it already holds.
        loadAddressList.clear();
        loadAddressList.add(address);
    }


    /**
     * 清空列表，只添加一个地址
     *
     * @param address
     */
    public void setOneUnLoad(Address address) {
        unloadAddressList.clear();
        unloadAddressList.add(address);
    }

    /**
     * 添加装货地
     *
     * @param viewId
     * @param address
     */
    public void addLoad(int viewId, Address address) {
        // The incoming address gets the viewId first, so if no entry matches, the appended object
        // already carries it; on a match the argument itself never enters the list.
        address.setViewId(viewId);
        for (int i = 0; i < loadAddressList.size(); i++) {
            Address oldAddress = loadAddressList.get(i);
            // On the first match only province, city, county, address and code are copied onto the
            // existing object, so the list keeps its original instance and any other fields it
            // holds. Later entries with the same viewId are not touched. E.g. with entries for
            // viewIds 5 and 6, addLoad(5, a) keeps the size at 2, while addLoad(7, b) makes it 3.
            if (oldAddress.getViewId() == viewId) {
                LogUtils.i("ibase", address.toString() + "-->viewId更新");
                oldAddress.setProvince(address.getProvince());
                oldAddress.setCity(address.getCity());
                oldAddress.setCounty(address.getCounty());
                oldAddress.setAddress(address.getAddress());
                oldAddress.setCode(address.getCode());

                LogUtils.i("ibase", "viewId更新" + loadAddressList.toString());
                return;
            }
        }

        loadAddressList.add(address);
    }

    /**
     * 删除装货地
     *
     * @param viewId
     */
    public void removeLoad(int viewId) {
        // The removal inside the for-each is followed at once by break, since continuing the
        // iteration after remove would throw ConcurrentModificationException. Only the first entry
        // with the viewId goes, and an unknown viewId leaves the list unchanged.
        for (Address address : loadAddressList) {
            if (address.getViewId() == viewId) {
                loadAddressList.remove(address);
                break;
            }
        }
    }

    /**
     * 添加卸货地
     *
     * @param viewId
     * @param address
     */
    public void addUnLoad(int viewId, Address address) {
        // As in addLoad, the viewId is set on the new address and the code is copied on update.
        address.setViewId(viewId);
        for (int i = 0; i < unloadAddressList.size(); i++) {
            Address oldAddress = unloadAddressList.get(i);
            if (oldAddress.getViewId() == viewId) {
                LogUtils.i("ibase", viewId + "-->viewId更新");
                oldAddress.setProvince(address.getProvince());
                oldAddress.setCity(address.getCity());
                oldAddress.setCounty(address.getCounty());
                oldAddress.setAddress(address.getAddress());
                oldAddress.setCode(address.getCode());
                return;
            }
        }

        unloadAddressList.add(address);
    }

    /**
     * 删除卸货地
     *
     * @param viewId
     */
    public void removeUnLoad(int viewId) {
        // Same single removal with an immediate break as removeLoad, applied to the unload list.
        for (Address address : unloadAddressList) {
            if (address.getViewId() == viewId) {
                unloadAddressList.remove(address);
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Includes the token and both address lists, whose entries print through their own
        // toString.
        return "GoodsPub{" +
                "token='" + token + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", packType='" + packType + '\'' +
                ", boxType='" + boxType + '\'' +
                ", weightMin=" + weightMin +
                ", weightMax=" + weightMax +
                ", sizeMin=" + sizeMin +
                ", sizeMax=" + sizeMax +
                ", expectPrice=" + expectPrice +
                ", priceUnit='" + priceUnit + '\'' +
                ", payType=" + payType +
                ", serviceTag='" + serviceTag + '\'' +
                ", joint=" + joint +
                ", phoneAllow=" + phoneAllow +
                ", recruitType=" + recruitType +
                ", truckCount=" + truckCount +
                ", loadTime='" + loadTime + '\'' +
                ", loadTimestamp=" + loadTimestamp +
                ", unloadTime='" + unloadTime + '\'' +
                ", unloadTimestamp=" + unloadTimestamp +
                ", loadAddressList=" + loadAddressList +
                ", unloadAddressList=" + unloadAddressList +
                '}';
    }
}

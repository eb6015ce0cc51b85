/*
 * Keeps one shared, in-memory copy of the province, city and area tree and answers code and name
 * lookups over it. checkInitAndGet fills the tree on demand: when it is empty it requests the city
 * data through APIService, passes the result to JDCityView and to initData, then calls the
 * caller's success; error and fail responses both reach the caller's fail. initData flattens the
 * provinces of every country into the single provinces list, which the lookup methods walk
 * top-down. Before loading, the list lookups return empty lists and getBeanByCode returns null.
 */
package rex.ibaselibrary.curr_pro_unique;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse;
import rex.ibaselibrary.curr_pro_unique.bean.CityInfo2021;
import rex.ibaselibrary.http.APIService;
import rex.ibaselibrary.utils.LogUtils;
import rex.ibaselibrary.view.JDCityView;

/**
 * description: 地址帮助类
 */
public class AddressHelper {

    /**
     * Stays null until initData runs, and each later call replaces it rather than merging into it.
     * isInitData treats both null and an empty list as not loaded, so checkInitAndGet fetches
     * again in either case.
     */
    private List<CityInfo2021.IProvince> provinces = null;   //最终使用的地址列表

    private AddressHelper() {
    }

    /**
     * Returns the one instance held by Inner; the JVM initializes Inner on its first use, here,
     * and class initialization runs only once.
     */
    public static AddressHelper getInstance() {
        return Inner.INSTANCE;
    }

    private static class Inner {
        private final static AddressHelper INSTANCE = new AddressHelper();
    }

    /**
     * Keeps only the provinces beneath the given countries, in order: countries with 2 and 3
     * provinces, plus one whose children is null, give a list of 5. The argument must be non-null
     * because the loop dereferences it.
     */
    public void initData(List<CityInfo2021.ICountry> cityInfo2021) {
        Log.e("ibase", "AddressHelper initData cityInfo2021:" + cityInfo2021);
        provinces = new ArrayList<>();

        for (CityInfo2021.ICountry iCountry : cityInfo2021) {
            if (iCountry.children != null) {
                provinces.addAll(iCountry.children);
            }
        }
    }

    public boolean isInitData() {
        return provinces != null && provinces.size() != 0;
    }

    /**
     * With data already loaded, success runs at once on the calling thread. Otherwise the request
     * is enqueued with lifecycleOwner, and success or fail is called from its observers.
     */
    public void checkInitAndGet(OnAddressResult onAddressResult, LifecycleOwner lifecycleOwner) {
        if (isInitData()) {
            onAddressResult.success();
        } else {
            APIService.Companion.get()
                    .getCityInfo()
                    .ok(new Observer<ApiResponse<List<CityInfo2021.ICountry>>>() {
                        @Override
                        public void onChanged(ApiResponse<List<CityInfo2021.ICountry>> listApiResponse) {
                            // A null response calls neither success nor fail. JDCityView's copy is
                            // set and the local tree rebuilt before success, so the callback can
                            // query this helper straight away.
                            if (listApiResponse != null) {
                                JDCityView.Companion.setMCityInfo(listApiResponse.getData());
                                AddressHelper.this.initData(listApiResponse.getData());
                                onAddressResult.success();
                            }
                        }
                    }).error(new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    onAddressResult.fail(s);
                }
            }).fail(new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    onAddressResult.fail(s);
                }
            }).enqueue(lifecycleOwner);
        }


    }

    /**
     * Resolves an address path such as [province, city, area] to the code of its last non-empty
     * name, searching provinces, then their cities, then their areas. When the list or the tree is
     * missing, it returns "" with no toast. When the search finds nothing, it also returns "", but
     * shows a short toast naming the unmatched name.
     */
    @Deprecated
    public String getNameCode(List<String> beanList) {
        String lastCode = "";
        if (beanList == null || provinces == null) {
            return lastCode;
        }
        String lastName = "";
        // The last non-empty name, element 0 included: with ["A", "", ""] lastName is "A".
        for (int index = beanList.size() - 1; index >= 0; index--) {
            String name = beanList.get(index);
            if (!TextUtils.isEmpty(name)) {
                lastName = name;
                break;
            }
        }
        LogUtils.i("ibase", "lastName:" + lastName);

        // Every break ends the whole search, so the first match in list order wins.
        search:
        for (CityInfo2021.IProvince province : provinces) {
            if (lastName.equals(province.name)) {
                lastCode = province.code;
                break;
            } else if (province.children != null) {
                for (CityInfo2021.ICity city : province.children) {
                    if (lastName.equals(city.name)) {
                        lastCode = city.code;
                        break search;
                    } else if (city.children != null) {
                        for (CityInfo2021.IArea area : city.children) {
                            if (lastName.equals(area.name)) {
                                lastCode = area.code;
                                break search;
                            }
                        }
                    }
                }
            }
        }

        LogUtils.i("ibase", "lastCode:" + lastCode);
        if (TextUtils.isEmpty(lastCode)) {
            ToastUtil.toastShortMessage("没有发现位置编码：" + lastName);
        }
        return lastCode;
    }

    //获取省份列表
    public List<CityInfo2021.BaseBean> getProvinces() {
        // Returns a new list holding the province references, typed as BaseBean, so adding or
        // removing entries leaves the stored tree unchanged.
        List<CityInfo2021.BaseBean> list = new ArrayList<>();
        if (provinces == null) {
            return list;
        }

        list.addAll(provinces);

        return list;
    }

    //获取城市列表
    public List<CityInfo2021.BaseBean> getCityList(String provinceCode) {
        // Adds the cities of every province whose code equals provinceCode, so two provinces
        // sharing a code yield both city lists in order. provinceCode must be non-null because
        // equals is called on it.
        List<CityInfo2021.BaseBean> resultList = new ArrayList<>();
        if (provinces == null) {
            return resultList;
        }

        for (CityInfo2021.IProvince province : provinces) {
            if (provinceCode.equals(province.code)) {
                List<CityInfo2021.ICity> cityList = province.children;
                if (cityList != null && cityList.size() > 0) {
                    resultList.addAll(cityList);
                }
            }
        }

        return resultList;
    }

    //获取区域列表
    public List<CityInfo2021.BaseBean> getAreaList(String cityCode) {
        // Scans the cities of every province, not one chosen province, and appends the areas of
        // each city whose code matches. Null city entries are skipped.
        List<CityInfo2021.BaseBean> resultList = new ArrayList<>();
        if (provinces == null) {
            return resultList;
        }

        for (CityInfo2021.IProvince province : provinces) {
            List<CityInfo2021.ICity> cityList = province.children;
            if (cityList != null && cityList.size() > 0) {
                for (CityInfo2021.ICity city : cityList) {
                    if (city != null) {
                        // A matching city with no districts adds nothing.
                        if (cityCode.equals(city.code) && city.children != null) {
                            resultList.addAll(city.children);
                        }
                    }
                }
            }
        }

        return resultList;
    }

    //从当前的列表中根据address code查找bean
    public CityInfo2021.BaseBean getBeanByCode(String curCode) {
        // Depth-first search that checks each province before its cities and each city before its
        // areas, returning the first node in that order whose code matches. It returns null when
        // nothing matches or no data is loaded.
        if (provinces == null) {
            return null;
        }

        for (CityInfo2021.IProvince province : provinces) {
            if (curCode.equals(province.code)) {
                return province;
            } else if (province.children != null) {
                for (CityInfo2021.ICity city : province.children) {
                    if (curCode.equals(city.code)) {
                        return city;
                    } else if (city.children != null) {
                        for (CityInfo2021.IArea area : city.children) {
                            if (curCode.equals(area.code)) {
                                return area;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    //获取省份列表
    public List<String> getProvinceListStr() {
        // Names come out in stored order, so index i here and in getProvinces refers to the same
        // province.
        List<String> list = new ArrayList<>();
        if (provinces == null) {
            return list;
        }

        for (CityInfo2021.IProvince province : provinces) {
            list.add(province.name);
        }

        return list;
    }

    //获取城市列表-String形式
    public List<String> getCityListStr(String provinceName) {
        // Matches the province by name rather than by code; with no matching name the result stays
        // empty.
        List<String> resultList = new ArrayList<>();
        if (provinces == null) {
            return resultList;
        }

        for (CityInfo2021.IProvince province : provinces) {
            if (provinceName.equals(province.name)) {
                List<CityInfo2021.ICity> cityList = province.children;
                if (cityList != null && cityList.size() > 0) {
                    for (CityInfo2021.ICity city : cityList) {
                        resultList.add(city.name);
                    }
                }
            }
        }

        return resultList;
    }

    //获取区域列表-String形式
    public List<String> getAreaListStr(String provinceName, String cityName) {
        // Areas are gathered only from cities under a province with the given name, so a city name
        // shared by two provinces is told apart by provinceName.
        List<String> resultList = new ArrayList<>();
        if (provinces == null) {
            return resultList;
        }

        for (CityInfo2021.IProvince province : provinces) {
            if (provinceName.equals(province.name)) {
                List<CityInfo2021.ICity> cityList = province.children;
                if (cityList != null && cityList.size() > 0) {
                    for (CityInfo2021.ICity city : cityList) {
                        if (city != null) {
                            // A matched city with no areas adds nothing.
                            if (cityName.equals(city.name) && city.children != null) {
                                for (CityInfo2021.IArea area : city.children) {
                                    resultList.add(area.name);
                                }
                            }
                        }
                    }
                }
            }
        }

        return resultList;
    }

    //获取区域列表-String形式
    public List<String> getAreaListStr(String provinceName, String cityName, String countyName) {
        List<String> resultList = new ArrayList<>();

        return resultList;
    }

    //获取部分地址
    public List<CityInfo2021.BaseBean> getPart(String name) {

        return null;
    }

    /**
     * success carries no data; the caller reads results afterwards through this helper's lookup
     * methods. fail gets the message from either the error observer or the fail observer.
     */
    public interface OnAddressResult {
        void success();

        void fail(String msg);
    }
}

/*
 * Normalizes four car-filter strings so that empty and null inputs both end up as null.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import android.text.TextUtils;

public class FilterCarParams {
    public String fromCity;
    public String toCity;
    public String boxType; //筛选的车类型
    public String sort; //综合  时间 完成 距离

    /**
     * Example: ("", "x", null, "") stores fromCity null, toCity "x", boxType null and sort null.
     */
    public FilterCarParams(String fromCity, String toCity, String boxType, String sort) {
        if (TextUtils.isEmpty(fromCity)) {
            this.fromCity = null;
        } else {
            this.fromCity = fromCity;
        }

        if (TextUtils.isEmpty(toCity)) {
            this.toCity = null;
        } else {
            this.toCity = toCity;
        }

        if (TextUtils.isEmpty(boxType)) {
            this.boxType = null;
        } else {
            this.boxType = boxType;
        }

        if (TextUtils.isEmpty(sort)) {
            this.sort = null;
        } else {
            this.sort = sort;
        }
    }
}

/*
 * Holds one route: start and destination provinces, their comma-separated city lists, and an open
 * or closed status that starts at 1.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class Route {
    /**
     * id
     */
    public String id;
    /**
     * 起点省份
     */
    public String fromProvince;
    /**
     * 起点省份和城市间用逗号分隔(杭州市,金华市)
     */
    public String fromCity;
    /**
     * 到达地省份
     */
    public String toProvince;
    /**
     * 到达地省份和城市间用逗号分隔(杭州市,金华市)
     */
    public String toCity;
    /**
     * 状态（0=关闭，1=开启）
     */
    public int status=1;

    @Override
    public String toString() {
        // Lists every field for debugging, quoting the strings and printing status as a bare
        // number.
        return "Route{" +
                "id='" + id + '\'' +
                ", fromProvince='" + fromProvince + '\'' +
                ", fromCity='" + fromCity + '\'' +
                ", toProvince='" + toProvince + '\'' +
                ", toCity='" + toCity + '\'' +
                ", status=" + status +
                '}';
    }
}

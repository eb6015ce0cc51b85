/*
 * Builds a location record that stores lng and lat as strings and joins them in lnglat as
 * "lng,lat".
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class PostLocation {
    /**
     * 位置描述
     */
    public String location;
    /**
     * 经纬度逗号分隔("116.91,234.908")
     */
    public String lnglat;
    /**
     * 用于更新时的上传
     */
    public String lng;
    public String lat;
    /**
     * 空或城市名
     */
    public String city;

    public PostLocation(double lng, double lat, String location) {
        // Passes "" as the city.
        this(lng,lat,location,"");
    }

    public PostLocation(double lng, double lat, String location,String city) {
        this.location=location;
        // Concatenation uses Java's double-to-text conversion, so 120.5 becomes "120.5".
        this.lng=""+lng;
        this.lat=""+lat;
        this.lnglat=lng+","+lat;
        this.city=city;
    }

    /**
     * Stores the strings as given; a null lng or lat appears as "null" inside lnglat.
     */
    public PostLocation(String lng, String lat, String location,String city) {
        this.location = location;
        this.lng = lng;
        this.lat = lat;
        this.city=city;
        this.lnglat=lng+","+lat;
    }

    @Override
    public String toString() {
        return "PostLocation{" +
                "location='" + location + '\'' +
                ", lnglat='" + lnglat + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}

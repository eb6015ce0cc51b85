/*
 * Plain data holder for one transit listed for invoicing. It holds the origin and destination as
 * country, province, city and county names with codes, coordinates and an address. It also holds
 * the fee, creation time, invoice status and a selection flag. getStatusDes turns the status into
 * a display label, and getTestData builds a sample instance.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class ToInvoice {


    public int transitId;
    public long createTime;
    public String truckName;
    public int transitFee;
    public String fromCountry;
    public String fromCountryCode;
    public String fromCity;
    public String fromCityCode;
    public String fromCounty;
    public String fromCountyCode;
    public double fromLat;
    public double fromLng;
    public String fromAddress;
    public String toCountry;
    public String toCountryCode;
    public String toCity;
    public String toCityCode;
    public String toCounty;
    public String toCountyCode;
    public double toLat;
    public double toLng;
    public String toAddress;
    public String fromProvince;
    public String fromProvinceCode;
    public String toProvince;
    public String toProvinceCode;

    /**
     * 1:已申请, 3:开票中, 5:已开票
     */
    public int invoiceStatus;
    public boolean isChoose;

    /**
     * Only the three documented codes get labels; any other value, including the default 0, yields
     * an empty string rather than null.
     */
    public String getStatusDes() {
        if (invoiceStatus == 1) {//已申请
            return "已申请";
        } else if (invoiceStatus == 3) {
            return "开票中";
        } else if (invoiceStatus == 5) {
            return "已开票";
        }
        return "";
    }

    /**
     * Only names, addresses, time and fee are set; ids, codes, coordinates and invoiceStatus keep
     * their defaults, so getStatusDes returns an empty string.
     */
    public static ToInvoice getTestData() {
        ToInvoice invoice = new ToInvoice();
        invoice.createTime = (1643548536000L);
        invoice.fromCountry = ("fromCountry");
        invoice.fromCity = ("fromCity");
        invoice.fromCounty = ("fromCounty");
        invoice.fromAddress = ("fromAddress");
        invoice.toCountry = ("toCountry");
        invoice.toCity = ("toCity");
        invoice.toAddress = ("toAddress");
        invoice.toCounty = ("toCounty");
        invoice.transitFee = 3321314;
        return invoice;
    }
}

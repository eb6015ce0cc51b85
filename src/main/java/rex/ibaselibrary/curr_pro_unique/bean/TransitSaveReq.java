/*
 * Request body for saving a transit's cancellation remark and its departure, arrival, payment and
 * price confirmation statuses, all held as strings.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class TransitSaveReq {
    public String transitId;
    public String cancelRemark;
    public String departConfirmStatus;//出发结果确认
    public String arriveConfirmStatus;//到达结果确认
    public String payConfirmStatus;//支付结果确认
    public String priceConfirmStatus;//运费确认结果确认

    /**
     * Each field is wrapped in single quotes, so a null field prints as 'null' and reads the same
     * as the literal text null.
     */
    @Override
    public String toString() {
        return "TransitSaveReq{" +
                "transitId='" + transitId + '\'' +
                ", cancelRemark='" + cancelRemark + '\'' +
                ", departConfirmStatus='" + departConfirmStatus + '\'' +
                ", arriveConfirmStatus='" + arriveConfirmStatus + '\'' +
                ", payConfirmStatus='" + payConfirmStatus + '\'' +
                ", priceConfirmStatus='" + priceConfirmStatus + '\'' +
                '}';
    }
}

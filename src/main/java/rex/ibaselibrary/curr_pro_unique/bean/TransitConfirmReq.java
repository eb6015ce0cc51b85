/*
 * Request body fields for confirming a transit, all strings except the int status.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class TransitConfirmReq {
    public String transitId;
    public String transitFee;
    public String truckId;
    public int status;
    public String weight;
    public String infoFee;
    public String settleType;
}

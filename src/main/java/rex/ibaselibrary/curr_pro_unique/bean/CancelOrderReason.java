/*
 * One choice in a cancellation list. The constructor sets reason and tip, and isChoose starts
 * false.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class CancelOrderReason {
    public boolean isChoose;
    public String reason;
    public String tip;

    public CancelOrderReason(String reason, String tip) {
        this.reason = reason;
        this.tip = tip;
    }
}

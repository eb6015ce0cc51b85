/*
 * Invoice data plus review status; getStatusDes labels checkStatus 0 and 1 directly and every
 * other value as "审核失败".
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class InvoiceResult extends Invoice {
    public String id;
    public int checkStatus;//0待审核 1审核通过 2审核失败
    public String checkMsg;
    public boolean isChoose;

    public String getStatusDes() {
        if (checkStatus == 0)
            return "待审核";
        else if (checkStatus == 1)
            return "审核通过";
        else
            return "审核失败";
    }
}

/*
 * Request body holding a transit id, three image references and a payment confirmation status, all
 * strings.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class TransitSavePicReq {
    public String transitId;
    public String beforeUnloadImage;//卸货前的图片
    public String afterUnloadImage;//卸货后的图片
    public String receiptImage;//回单图片
    public String payConfirmStatus;//支付结果确认
}

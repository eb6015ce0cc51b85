/*
 * One invoice address entry with an isChoose selection flag.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class InvoiceAddress {
    public String id;
    public String name;
    public String phone;
    public String address;
    public boolean isChoose;
}

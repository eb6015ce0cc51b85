/*
 * Notice text together with an accompanying url string.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class Notice {
    public String content;//通知文字
    public String url;
}

/*
 * Plain holder for a name and two phone numbers.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

//健康码和行程码获取需要提交的资料
public class CallHealthInfo {
    public String name;
    public String phone; //本人手机号
    public String phone2; //司机手机号
}

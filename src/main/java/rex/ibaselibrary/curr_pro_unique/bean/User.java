/*
 * User record holding phone, token, ids and names, plus an int role whose two named values are the
 * ROLE_GUEST and ROLE_TRUCK constants.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class User {
    public String phone;
    public String token;
    public String id;
    public String name;
    public String nickname;

    public int role;

    public String rongId;//融云
    public String phoneHide;

    /**
     * 货主
     */
    public static final int ROLE_GUEST = 1;
    /**
     * 车主
     */
    public static final int ROLE_TRUCK = 2;
}

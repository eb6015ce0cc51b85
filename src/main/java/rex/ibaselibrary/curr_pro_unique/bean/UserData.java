package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 个人资料
 */
public class UserData {
    public String nickname;
    public String head;
    public int sex;           //0男 1女
    public String signature;  //个人简介
    public String phone;
    public AuthBean auth;

    /**
     * 认证状态："" 未认证 "0" 审核中 "1" 通过 "-1" 未通过
     */
    public static class AuthBean {
        public String idCardStatus;
        public String driverStatus;
    }
}

/*
 * Carries the user profile fields to save: head, signature, nickname, sex and post, plus the token
 * and phone fields.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class SimpleUserSave {
    /**
     * 特殊处理-不能有值
     */
    public String token;


    /**
     * 头像
     */
    public String head;
    /**
     * 签名
     */
    public String signature;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 性别（0=保密，1=男，2=女）
     */
    public int sex;
    /**
     * 3创建了电子签名的货主
     */
    public int post;
    /**
     * 不用发送
     */
    public String phone;
}

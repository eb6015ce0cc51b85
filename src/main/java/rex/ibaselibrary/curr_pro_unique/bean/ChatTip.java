package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 聊天常用语
 */
public class ChatTip {
    public String text;
}

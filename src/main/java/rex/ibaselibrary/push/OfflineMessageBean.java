package rex.ibaselibrary.push;

/**
 * Payload of an IM offline push (the "entity" of OfflineMessageContainerBean).
 */
public class OfflineMessageBean {
    public static final int DEFAULT_VERSION = 1;

    public int version = DEFAULT_VERSION;
    public int chatType = 1;   //1 单聊 2 群聊
    public int action;         //点击后的动作
    public String sender = "";
    public String nickname = "";
    public String faceUrl = "";
    public String content = "";
    public long sendTime;
}

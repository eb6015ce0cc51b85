package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 线路选择结果
 */
public class ChooseResult {
    /**
     * Only the id of the route chosen by the server is kept.
     */
    public String transitId;       //服务端返回 配置的线路
}

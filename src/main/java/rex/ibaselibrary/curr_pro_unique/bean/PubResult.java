package rex.ibaselibrary.curr_pro_unique.bean;

/**
 * description: 发布货源结果
 */
public class PubResult {
}

/*
 * Carries a single push-switch flag for saving the match setting.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class SimpleOpenMatchSave {
    /**
     * 0开启 1关闭
     */
    public int receiveCargoPush;
}

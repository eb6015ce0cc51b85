/*
 * Carries one selection flag; the no-argument constructor leaves isChoose false.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class SCBean {
    public boolean isChoose;

    public SCBean(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public SCBean() {
    }
}

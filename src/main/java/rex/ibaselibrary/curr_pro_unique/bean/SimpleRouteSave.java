/*
 * Carries a token and a route string together as one save payload.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class SimpleRouteSave {
    public String token;
    public String route;
}

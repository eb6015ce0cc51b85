// Stand-in for UpdateAppUtils 2.x (not served by any registry here): look of the update dialog. Null colours / sizes
// keep the platform default.
package model;

public class UiConfig {
    public String uiType = "SIMPLE";
    public CharSequence cancelBtnText = "暂不更新";
    public Integer titleTextColor;
    public Float titleTextSize;
    public Integer contentTextColor;
}

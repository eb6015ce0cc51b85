/*
 * Update check result: version name and code, APK address and description text.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

public class CheckUpdateBean {
    public String versionName;
    public int versionCode;
    public String apkUrl;
    public String intro;
}

// Stand-in for UpdateAppUtils 2.x (not served by any registry here): behaviour of an update check. Only force,
// alwaysShow and thisTimeShow change what the stand-in does; the download settings are kept for the caller, since
// the download itself is handed to the system.
package model;

public class UpdateConfig {
    public boolean force = false;
    public boolean alwaysShow = true;
    public boolean thisTimeShow = false;
    public boolean checkWifi = false;
    public boolean needCheckMd5 = false;
    public boolean isShowNotification = true;
    public int notifyImgRes = 0;
    public String apkSavePath = "";
    public String apkSaveName = "";
    public String serverVersionName = "";
    public int serverVersionCode = 0;
}

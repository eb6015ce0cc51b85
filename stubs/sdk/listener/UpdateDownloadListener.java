// Stand-in for UpdateAppUtils 2.x (not served by any registry here): told when the apk URL is handed to the system
// (onStart before, onFinish after, onError if nothing can open it).
package listener;

public interface UpdateDownloadListener {
    void onStart();

    void onFinish();

    void onError(Throwable e);
}

// Stand-in for UpdateAppUtils 2.x (not served by any registry here): update() shows an AlertDialog with the update
// title and content on the activity in front. Its update button hands the apk URL to the system as an ACTION_VIEW
// intent instead of downloading it here; the cancel button closes the dialog. A forced update has no cancel button
// and stays open. Unless force, alwaysShow or thisTimeShow is set, a server version is offered once per process.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private static WeakReference<Activity> frontActivity = new WeakReference<>(null);
    private static final Set<Integer> offeredVersions = new HashSet<>();

    private String apkUrl = "";
    private CharSequence updateTitle = "版本更新啦！";
    private CharSequence updateContent = "";
    private UpdateConfig updateConfig = new UpdateConfig();
    private UiConfig uiConfig = new UiConfig();
    private UpdateDownloadListener downloadListener;

    private UpdateAppUtils() {
    }

    /** Follows which activity is in front, to show the dialog on it. */
    public static void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                frontActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (frontActivity.get() == activity) {
                    frontActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence content) {
        this.updateContent = content;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        this.updateConfig = config;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig config) {
        this.uiConfig = config;
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    /**
     * Nothing is shown unless some activity has resumed since init and is still alive; the real
     * library opens its own update screen instead.
     */
    public void update() {
        final Activity activity = frontActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final UpdateConfig config = updateConfig;
        if (!config.force && !config.alwaysShow && !config.thisTimeShow
                && offeredVersions.contains(config.serverVersionCode)) {
            return;
        }
        offeredVersions.add(config.serverVersionCode);

        final String url = apkUrl;
        final UpdateDownloadListener listener = downloadListener;
        // uiType is never read, so every style gets the same AlertDialog, whereas in the real
        // library it picks the dialog's layout.
        UiConfig ui = uiConfig;

        SpannableString title = new SpannableString(updateTitle == null ? "" : updateTitle);
        if (ui.titleTextColor != null) {
            title.setSpan(new ForegroundColorSpan(ui.titleTextColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (ui.titleTextSize != null) {
            title.setSpan(new AbsoluteSizeSpan(Math.round(ui.titleTextSize), true), 0, title.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableString content = new SpannableString(updateContent == null ? "" : updateContent);
        if (ui.contentTextColor != null) {
            content.setSpan(new ForegroundColorSpan(ui.contentTextColor), 0, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("立即更新", null)
                .setCancelable(!config.force);
        if (!config.force) {
            builder.setNegativeButton(ui.cancelBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show() so that a forced update's dialog is not closed by the button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
                try {
                    // The apk is not downloaded, checked or installed here, so onFinish only means
                    // some app accepted the URL, not that a download ended as in the real library.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    if (listener != null) {
                        listener.onFinish();
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
                if (!config.force) {
                    dialog.dismiss();
                }
            }
        });
    }
}

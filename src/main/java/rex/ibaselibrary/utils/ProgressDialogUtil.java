/*
 * Holds one AlertDialog per instance and uses it as a waiting dialog. Showing again for the same
 * activity only replaces the message. A dialog that is still showing for a different activity is
 * dismissed and replaced. dismiss drops the reference in every case, so the next show builds a new
 * dialog.
 */
package rex.ibaselibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The waiting dialog of a screen. One dialog at a time; showing again only changes its text.
 */
public class ProgressDialogUtil {

    private static final String DEFAULT_TIP = "加载中...";

    private AlertDialog mDialog;

    public void showProgressDialog(Activity activity) {
        showProgressDialog(activity, DEFAULT_TIP);
    }

    public void showProgressDialog(Activity activity, String tip) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            // This is an identity check, so a dialog that is still showing for this same activity
            // is reused rather than stacked.
            if (mDialog.getOwnerActivity() == activity) {
                mDialog.setMessage(tip);
                return;
            }
            dismiss();
        }
        mDialog = new AlertDialog.Builder(activity).create();
        mDialog.setOwnerActivity(activity);
        mDialog.setMessage(tip);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            Activity owner = mDialog.getOwnerActivity();
            // dismiss is called only while the dialog is showing and its owner, if set, is not
            // destroyed. The reference is cleared either way.
            if (mDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}

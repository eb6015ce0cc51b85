package rex.ibaselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class SoftKeyBoardUtil {

    /**
     * Hides the keyboard opened for view (or for the focused view when view is null).
     */
    public static void hideKeyBoard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // Falls back to the focused view; with neither there is no window to hide from.
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}

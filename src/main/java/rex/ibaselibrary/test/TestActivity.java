/*
 * Debug screen that shows the TestUtils log as selectable text in a scroll view, built in code
 * without a layout file.
 */
package rex.ibaselibrary.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Hidden debug screen: the TestUtils log in a scrollable text.
 */
public class TestActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns 12dp into pixels by the screen density, e.g. 36px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView tvInfo = new TextView(this);
        tvInfo.setPadding(padding, padding, padding, padding);
        tvInfo.setTextIsSelectable(true);
        // The log is read once at creation, so lines added later appear only when the screen is
        // opened again.
        tvInfo.setText(TestUtils.getInstance().getInfo());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(tvInfo);
        setContentView(scrollView);
        setTitle("Test");
    }
}

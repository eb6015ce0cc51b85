// Stand-in for Tencent TUIKit, customised (not served by any registry here): a title bar built in code, with a back
// action on the left, a title in the middle and a hidden right group (icon + text).
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only these accessors; TUIKit's title bar also offers left icon, left title and setTitle by
 * position.
 */
public class TitleBarLayout extends LinearLayout {
    private LinearLayout mLeftGroup;
    private LinearLayout mRightGroup;
    private TextView mTitle;
    private ImageView mRightIcon;
    private TextView mRightTitle;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));

        mLeftGroup = new LinearLayout(getContext());
        mLeftGroup.setGravity(Gravity.CENTER_VERTICAL);
        mLeftGroup.setPadding(dp(12), 0, dp(12), 0);
        TextView back = new TextView(getContext());
        back.setText("\u2039");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        back.setTextColor(0xFF333333);
        mLeftGroup.addView(back);
        addView(mLeftGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));

        mTitle = new TextView(getContext());
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(0xFF333333);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightGroup = new LinearLayout(getContext());
        mRightGroup.setGravity(Gravity.CENTER_VERTICAL);
        mRightGroup.setPadding(dp(12), 0, dp(12), 0);
        mRightIcon = new ImageView(getContext());
        mRightGroup.addView(mRightIcon, new LayoutParams(dp(24), dp(24)));
        mRightTitle = new TextView(getContext());
        mRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightTitle.setTextColor(0xFF333333);
        mRightGroup.addView(mRightTitle);
        mRightGroup.setVisibility(GONE);
        addView(mRightGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    public LinearLayout getRightGroup() {
        return mRightGroup;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public TextView getRightTitle() {
        return mRightTitle;
    }

    public TextView getMiddleTitle() {
        return mTitle;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): a FrameLayout hosting its content child.
// A refresh starts on a downward pull while the content is at its top; a load-more starts on an upward pull while the
// content is at its end, or when a RecyclerView inside it is scrolled to its end. Each calls its listener once and
// lasts (header / footer shown) until finishRefresh / finishLoadmore.
// As in 1.0.x, setting a load-more listener enables load-more unless setEnableLoadmore was called.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Unlike the library, which keeps the header and footer beyond the content's edges and moves the
 * content with the finger, this stub lays them over the content's top and bottom edges and only
 * shows or hides them, so nothing follows the pull and a shown header covers the top of the
 * content.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private int[] mPrimaryColors;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = false;
    private boolean mManualLoadmore = false;
    private int mState = STATE_NONE;

    private final int mTouchSlop;
    private final float mPullDistance;
    private float mTouchX;
    private float mTouchY;
    /** 1 while a downward pull (refresh) is tracked, -1 for an upward pull (load-more), 0 otherwise. */
    private int mPulling;

    private final Set<RecyclerView> mWatchedLists = Collections.newSetFromMap(new WeakHashMap<RecyclerView, Boolean>());
    /**
     * The library loads more by itself when its content is scrolled to the end; this listener
     * stands in for that and only reacts in RecyclerViews that watchLists has found during layout.
     */
    private final RecyclerView.OnScrollListener mEndListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy >= 0 && recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)
                    && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A pull starts a refresh or load-more once it reaches this fixed 60 dp, whereas the
        // library measures the pull against the height of its header or footer.
        mPullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) {
            mRefreshHeader = sHeaderCreater != null
                    ? sHeaderCreater.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addEdgeView(mRefreshHeader.getView(), Gravity.TOP, mState == STATE_REFRESHING);
        }
        if (mRefreshFooter == null) {
            mRefreshFooter = sFooterCreater != null
                    ? sFooterCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addEdgeView(mRefreshFooter.getView(), Gravity.BOTTOM, mState == STATE_LOADING);
        }
        applyPrimaryColors();
    }

    private void addEdgeView(View view, int gravity, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private void applyPrimaryColors() {
        if (mPrimaryColors == null) {
            return;
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(mPrimaryColors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        watchLists(this);
    }

    /** Hooks the scroll-to-end check onto every RecyclerView inside (pages of a ViewPager appear later). */
    private void watchLists(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (mWatchedLists.add(list)) {
                list.addOnScrollListener(mEndListener);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchLists(group.getChildAt(i));
            }
        }
    }

    private boolean isEdgeView(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    /** Whether the content under (x, y) can still scroll in the given direction (-1 up, 1 down). */
    private boolean contentCanScroll(int direction, float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isEdgeView(child) && child.getVisibility() == VISIBLE
                    && canScroll(child, direction, x - child.getLeft(), y - child.getTop())) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mPulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE && mPulling == 0) {
                    float dy = ev.getY() - mTouchY;
                    if (dy > mTouchSlop && mRefreshListener != null && !contentCanScroll(-1, mTouchX, mTouchY)) {
                        mPulling = 1;
                        return true;
                    }
                    if (dy < -mTouchSlop && mEnableLoadmore && mLoadmoreListener != null
                            && !contentCanScroll(1, mTouchX, mTouchY)) {
                        mPulling = -1;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing inside took the press: follow it, it may become a pull.
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mPulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == 0 && mState == STATE_NONE) {
                    float dy = ev.getY() - mTouchY;
                    if (dy > mTouchSlop && mRefreshListener != null && !contentCanScroll(-1, mTouchX, mTouchY)) {
                        mPulling = 1;
                    } else if (dy < -mTouchSlop && mEnableLoadmore && mLoadmoreListener != null
                            && !contentCanScroll(1, mTouchX, mTouchY)) {
                        mPulling = -1;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP: {
                float dy = ev.getY() - mTouchY;
                if (mPulling == 1 && dy >= mPullDistance) {
                    startRefresh();
                } else if (mPulling == -1 && -dy >= mPullDistance) {
                    startLoadmore();
                }
                mPulling = 0;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mPulling = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startRefresh() {
        if (mState != STATE_NONE || mRefreshListener == null) {
            return false;
        }
        mState = STATE_REFRESHING;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(VISIBLE);
        }
        mRefreshListener.onRefresh(this);
        return true;
    }

    private boolean startLoadmore() {
        if (mState != STATE_NONE || !mEnableLoadmore || mLoadmoreListener == null) {
            return false;
        }
        mState = STATE_LOADING;
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(VISIBLE);
        }
        mLoadmoreListener.onLoadmore(this);
        return true;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        if (!mManualLoadmore) {
            mEnableLoadmore = listener != null;
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mManualLoadmore = true;
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finish(STATE_REFRESHING, delayed);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored here and the refresh ends at once, whereas the library hands
        // it to the header when the refresh finishes, so a failed refresh can be shown
        // differently.
        return finish(STATE_REFRESHING, 0);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finish(STATE_LOADING, delayed);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        // The success flag is ignored here as well, whereas the library hands it to the footer
        // when the load-more finishes.
        return finish(STATE_LOADING, 0);
    }

    /** Ends the given state after {@code delayed} ms (the header / footer stays up until then). */
    private SmartRefreshLayout finish(final int state, int delayed) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (mState != state) {
                    return;
                }
                mState = STATE_NONE;
                RefreshHeader header = mRefreshHeader;
                RefreshFooter footer = mRefreshFooter;
                if (state == STATE_REFRESHING && header != null) {
                    header.getView().setVisibility(GONE);
                } else if (state == STATE_LOADING && footer != null) {
                    footer.getView().setVisibility(GONE);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(end, delayed);
        } else {
            end.run();
        }
        return this;
    }
}

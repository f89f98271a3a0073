// Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh, not served by any registry):
// SmartRefreshLayout hosts its content child; pulling down at the top (or autoRefresh()) shows the header and calls
// OnRefreshListener, pulling up at the bottom (or autoLoadmore()) shows the footer and calls OnLoadmoreListener,
// finishRefresh/finishLoadmore end that state. No spinner animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContentView;
    private int[] mPrimaryColors;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = false;
    private boolean mManualLoadmore = false;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableFooterTranslationContent = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private int mState = STATE_NONE;
    private long mLastRefreshingTime;
    private long mLastLoadingTime;

    private final int mTouchSlop;
    private final int mDragThreshold;
    private float mTouchY;
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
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
        ensureHeaderAndFooter();
    }

    private void ensureHeaderAndFooter() {
        if (mRefreshHeader == null) {
            mRefreshHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addEdgeView(mRefreshHeader.getView(), Gravity.TOP);
            if (mPrimaryColors != null) {
                mRefreshHeader.setPrimaryColors(mPrimaryColors);
            }
        }
        if (mRefreshFooter == null) {
            mRefreshFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addEdgeView(mRefreshFooter.getView(), Gravity.BOTTOM);
            if (mPrimaryColors != null) {
                mRefreshFooter.setPrimaryColors(mPrimaryColors);
            }
        }
    }

    private void addEdgeView(View view, int gravity) {
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private View getContentView() {
        if (mContentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mRefreshHeader == null || child != mRefreshHeader.getView())
                        && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                    mContentView = child;
                    break;
                }
            }
        }
        return mContentView;
    }

    private static boolean canScrollVertically(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollVertically(group.getChildAt(i), direction)) {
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
                mTouchY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    break;
                }
                float dy = ev.getY() - mTouchY;
                if (dy > mTouchSlop && mEnableRefresh && !canScrollVertically(getContentView(), -1)) {
                    mDragDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadmore && !canScrollVertically(getContentView(), 1)) {
                    mDragDirection = -1;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && mState == STATE_NONE) {
                    float dy = ev.getY() - mTouchY;
                    if (dy > mTouchSlop && mEnableRefresh) {
                        mDragDirection = 1;
                    } else if (dy < -mTouchSlop && mEnableLoadmore) {
                        mDragDirection = -1;
                    }
                }
                return true;
            // A drag of more than 60dp between press and release starts the refresh or load.
            // Nothing moves while the finger drags, whereas the library's header follows the
            // finger.
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mTouchY;
                if (mDragDirection > 0 && dy > mDragThreshold) {
                    autoRefresh();
                } else if (mDragDirection < 0 && -dy > mDragThreshold) {
                    autoLoadmore();
                }
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts refreshing now: shows the header and calls the OnRefreshListener. */
    public boolean autoRefresh() {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        ensureHeaderAndFooter();
        mState = STATE_REFRESHING;
        mLastRefreshingTime = System.currentTimeMillis();
        View header = mRefreshHeader.getView();
        header.setVisibility(VISIBLE);
        header.bringToFront();
        View content = getContentView();
        if (mEnableHeaderTranslationContent && content != null) {
            content.setTranslationY(header.getHeight());
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
        return true;
    }

    /** Starts loading more now: shows the footer and calls the OnLoadmoreListener. */
    public boolean autoLoadmore() {
        if (mState != STATE_NONE || !mEnableLoadmore) {
            return false;
        }
        ensureHeaderAndFooter();
        mState = STATE_LOADING;
        mLastLoadingTime = System.currentTimeMillis();
        View footer = mRefreshFooter.getView();
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
        View content = getContentView();
        if (mEnableFooterTranslationContent && content != null) {
            content.setTranslationY(-footer.getHeight());
        }
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore(2000);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    mRefreshHeader.onFinish(SmartRefreshLayout.this, true);
                    endState(mRefreshHeader.getView());
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        long passTime = System.currentTimeMillis() - mLastRefreshingTime;
        return finishRefresh(Math.max(0, 1000 - (int) passTime));
    }

    public SmartRefreshLayout finishLoadmore() {
        long passTime = System.currentTimeMillis() - mLastLoadingTime;
        return finishLoadmore(Math.max(0, 1000 - (int) passTime));
    }

    /**
     * This is private here, while the library offers finishLoadmore(int) publicly, so other code
     * can only call finishLoadmore().
     */
    private SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING) {
                    mRefreshFooter.onFinish(SmartRefreshLayout.this, true);
                    endState(mRefreshFooter.getView());
                }
            }
        }, delayed);
        return this;
    }

    private void endState(View edgeView) {
        mState = STATE_NONE;
        edgeView.setVisibility(INVISIBLE);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        this.mManualLoadmore = true;
        this.mEnableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        this.mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        this.mEnableHeaderTranslationContent = enable;
        return this;
    }

    public SmartRefreshLayout setEnableFooterTranslationContent(boolean enable) {
        this.mEnableFooterTranslationContent = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.mLoadmoreListener = listener;
        this.mEnableLoadmore = mEnableLoadmore || (!mManualLoadmore && listener != null);
        return this;
    }
}

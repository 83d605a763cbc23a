// Stand-in for the pull-to-refresh library fork the app uses; not the published library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a label above, the refreshable view T and a label below. A vertical
 * drag past PULL_THRESHOLD_DP that starts with T at its top (or bottom) calls the refresh listener
 * when the finger is lifted. Children inflated from XML go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY; without them, a pull from
     * the end is allowed here only with BOTH.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told when the content scrolls back to its top and when it leaves it. */
    public interface OnScrollTopListener<V extends View> {
        void onPullTopToRefresh(PullToRefreshBase<V> refreshView);

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_THRESHOLD_DP = 60;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final Labels mStartLabels = new Labels("下拉刷新", "正在载入...", "放开刷新");
    private final Labels mEndLabels = new Labels("上拉加载", "正在载入...", "放开加载");
    private final int mTouchSlop;
    private final float mThreshold;
    private boolean mConstructed;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private OnScrollTopListener<T> mOnScrollTopListener;
    private boolean mAtTop = true;

    private float mInitialX, mInitialY;
    private boolean mPulling, mPullFromStart;
    private boolean mInDown;

    /**
     * The attrs go only to LinearLayout and to createRefreshableView, and no pull-to-refresh
     * attributes such as ptrMode are read, whereas the library takes its mode and header styling
     * from them.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release point is a fixed 60 dp of raw finger travel, whereas the library divides the
        // travel by a friction factor and compares it with its loading layout's size.
        mThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;

        mHeader = createLabelView(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooter = createLabelView(context);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mConstructed = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private static TextView createLabelView(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        return label;
    }

    // Children added after construction (XML children included) go into the refreshable view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!mConstructed) {
            super.addView(child, index, params);
            return;
        }
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnScrollTopListener(OnScrollTopListener<T> listener) {
        mOnScrollTopListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) mStartLabels.pull = pullLabel;
                if (includeEnd) mEndLabels.pull = pullLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) mStartLabels.refreshing = refreshingLabel;
                if (includeEnd) mEndLabels.refreshing = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) mStartLabels.release = releaseLabel;
                if (includeEnd) mEndLabels.release = releaseLabel;
            }
        };
    }

    /** Hides the label that a pull showed. */
    public final void onRefreshComplete() {
        // Both labels are hidden whatever the state, whereas the library acts only while
        // refreshing and then scrolls its header away.
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    // Called by subclasses when the refreshable view scrolls; reports only changes.
    protected final void onScrollTopChanged(boolean atTop) {
        if (atTop == mAtTop) {
            return;
        }
        mAtTop = atTop;
        if (mOnScrollTopListener != null) {
            if (atTop) {
                mOnScrollTopListener.onPullTopToRefresh(this);
            } else {
                mOnScrollTopListener.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mInDown = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        try {
            return super.dispatchTouchEvent(ev);
        } finally {
            mInDown = false;
        }
    }

    // A ScrollView asks this on ACTION_DOWN when it catches a fling; under Robolectric a fling never
    // finishes (nothing draws), so that request would shut out every later pull. Moves still decide.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (mInDown) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    checkPullStart(ev);
                }
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when the refreshable view did not take the gesture, or after intercepting it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulling = false;
                return mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    checkPullStart(ev);
                } else {
                    showLabel(pullDistance(ev) >= mThreshold ? labels().release : labels().pull);
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
                if (!mPulling) {
                    return false;
                }
                mPulling = false;
                if (pullDistance(ev) >= mThreshold) {
                    refresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRefreshComplete();
                }
                return true;
            default:
                return mPulling;
        }
    }

    private void checkPullStart(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
            mPulling = true;
            mPullFromStart = true;
        } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPulling = true;
            mPullFromStart = false;
        }
        if (mPulling) {
            showLabel(pullDistance(ev) >= mThreshold ? labels().release : labels().pull);
        }
    }

    private float pullDistance(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;
        return mPullFromStart ? dy : -dy;
    }

    private Labels labels() {
        return mPullFromStart ? mStartLabels : mEndLabels;
    }

    /**
     * Only the label's text and visibility change and the content never moves, whereas the library
     * scrolls the whole layout so its header follows the finger.
     */
    private void showLabel(CharSequence text) {
        TextView label = mPullFromStart ? mHeader : mFooter;
        label.setText(text);
        label.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        showLabel(labels().refreshing);
        if (mOnRefreshListener == null) {
            return;
        }
        if (mPullFromStart) {
            mOnRefreshListener.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener.onPullUpToRefresh(this);
        }
    }

    private static class Labels {
        CharSequence pull, refreshing, release;

        Labels(CharSequence pull, CharSequence refreshing, CharSequence release) {
            this.pull = pull;
            this.refreshing = refreshing;
            this.release = release;
        }
    }
}

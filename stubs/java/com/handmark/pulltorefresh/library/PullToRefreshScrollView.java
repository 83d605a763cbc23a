// Stand-in for the pull-to-refresh library fork the app uses; not the published library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh wrapper around a ScrollView. The XML child goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The tag's attributes stay on the wrapper, so the inner view gets no id of its own.
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onScrollTopChanged(t <= 0);
            }
        };
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() <= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        // With no child this reports ready for a pull from the end, whereas the library's
        // ScrollView wrapper reports not ready then.
        if (scrollView.getChildCount() == 0) {
            return true;
        }
        int range = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
        return scrollView.getScrollY() >= range;
    }
}

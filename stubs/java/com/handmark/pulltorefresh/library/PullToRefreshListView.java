// Stand-in for the pull-to-refresh library fork the app uses; not the published library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The tag's attributes stay on the wrapper, so the inner view gets no id of its own.
        ListView listView = new ListView(context);
        // This listener holds the ListView's single scroll-listener slot, so one set later on
        // getRefreshableView() replaces it and stops the top reports; the library's list wrapper
        // instead forwards a listener set on the wrapper itself.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollTopChanged(isListAtTop((ListView) view));
            }
        });
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        if (count == 0 || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getLastVisiblePosition() < count - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last.getBottom() <= listView.getHeight() - listView.getListPaddingBottom();
    }

    private static boolean isListAtTop(ListView listView) {
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        return listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
    }
}

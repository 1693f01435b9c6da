// Stand-in for the pull-to-refresh library's PullToRefreshListView (com.lee.pullrefresh): the
// PullToRefreshBase stand-in around a plain ListView. With scroll-load enabled the list gets a
// footer row: clicking it, or the list coming to rest with its last row shown, starts a pull-up
// load while there is more data (setHasMoreData).
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private TextView footer;
    private boolean hasMoreData = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && hasMoreData
                        && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    startLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        super.setScrollLoadEnabled(enabled);
        ListView listView = getRefreshableView();
        if (enabled && footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasMoreData) {
                        startLoading();
                    }
                }
            });
            listView.addFooterView(footer, null, false);
            updateFooter();
        } else if (!enabled && footer != null) {
            listView.removeFooterView(footer);
            footer = null;
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
        updateFooter();
    }

    private void updateFooter() {
        if (footer != null) {
            footer.setText(isLoading() ? "正在加载..." : hasMoreData ? "加载更多" : "没有更多数据了");
        }
    }
}

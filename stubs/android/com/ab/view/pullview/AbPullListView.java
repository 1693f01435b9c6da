// Stand-in for AndBase's AbPullListView: a ListView with a refresh header and a load-more footer.
// A refresh starts when the user drags down (60dp) while the list is at its top; a load-more starts
// when the user clicks the footer ("载入更多") or drags up (60dp) at the list's bottom. Each calls
// the AbOnListViewListener once and shows its progress until stopRefresh()/stopLoadMore(); while
// one is in progress the same gesture does not start another. Both need their enable flag.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {
    private AbListViewHeader headerView;
    private AbListViewFooter footerView;
    private AbOnListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean armed;

    public AbPullListView(Context context) {
        super(context);
        init(context);
    }

    public AbPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headerView = new AbListViewHeader(context);
        footerView = new AbListViewFooter(context);
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setState(enable, loading);
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    public void setAbOnListViewListener(AbOnListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setRefreshing(false);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setState(pullLoadEnable, false);
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        headerView.setRefreshing(true);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        footerView.setState(true, true);
        listener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (armed && dy > threshold && !canScrollVertically(-1)) {
                    armed = false;
                    startRefresh();
                } else if (armed && -dy > threshold && !canScrollVertically(1)) {
                    armed = false;
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

// Stand-in for the pull-to-refresh library's PullToRefreshBase (com.lee.pullrefresh): a vertical
// LinearLayout holding a header ("正在刷新..." and the last-updated label, collapsed while idle)
// above the refreshable view. A pull-down refresh starts from doPullRefreshing(...) or from the
// user dragging down (60dp) while the view is at its top; a pull-up load starts from dragging up
// (60dp) at the bottom when pull-load is enabled, or from what a subclass offers (the ListView's
// scroll-load footer). Each calls the OnRefreshListener once; onPullDownRefreshComplete() /
// onPullUpRefreshComplete() end them.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LinearLayout header;
    private final TextView headerText;
    private final TextView lastUpdatedText;
    private final T refreshableView;
    private OnRefreshListener<T> listener;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean armed;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        headerText = new TextView(context);
        headerText.setText("正在刷新...");
        lastUpdatedText = new TextView(context);
        header.addView(headerText);
        header.addView(lastUpdatedText);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedText.setText(label);
    }

    /** Starts a pull-down refresh after delayMillis (posted on the main looper). */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is ignored here. In the library it only chooses whether the header scrolls
        // into view with an animation or at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        onLoadingChanged(false);
    }

    protected boolean isLoading() {
        return loading;
    }

    private void startRefreshing() {
        refreshing = true;
        header.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /** Starts a pull-up load unless one is running or there is no listener. */
    protected void startLoading() {
        if (loading || listener == null) {
            return;
        }
        loading = true;
        onLoadingChanged(true);
        listener.onPullUpToRefresh(this);
    }

    /** Lets a subclass show the load state. */
    protected void onLoadingChanged(boolean loading) {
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
                if (armed && dy > threshold && !refreshing && !refreshableView.canScrollVertically(-1)) {
                    armed = false;
                    startRefreshing();
                } else if (armed && -dy > threshold && pullLoadEnabled
                        && !refreshableView.canScrollVertically(1)) {
                    armed = false;
                    startLoading();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

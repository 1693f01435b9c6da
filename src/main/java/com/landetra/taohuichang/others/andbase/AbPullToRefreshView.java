// The app's re-packaged copy of AndBase's AbPullToRefreshView: a vertical
// LinearLayout around one scrolling child (a ListView or ScrollView from the layout), with a
// refresh header above it and a load-more footer below it, both collapsed while idle.
// headerRefreshing() / footerLoading() show the header / footer progress and call the listener;
// onHeaderRefreshFinish() / onFooterLoadFinish() collapse them again. A drag of 60dp down while the
// child is at its top starts headerRefreshing(), a drag of 60dp up while it is at its bottom starts
// footerLoading() (not while that one is already running). A child whose layout height is
// match_parent is given the space left by the header and footer (height 0, weight 1).
package com.landetra.taohuichang.others.andbase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private AbListViewHeader headerView;
    private AbListViewFooter footerView;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    /**
     * Each flag blocks its own trigger until onHeaderRefreshFinish or onFooterLoadFinish clears
     * it.
     */
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /**
     * Allows at most one trigger per touch gesture. It is reset on every ACTION_DOWN.
     */
    private boolean armed;

    public AbPullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The header is added while footerView is still null, so addView leaves it at index 0. The
        // footer is then added last.
        headerView = new AbListViewHeader(context, "正在刷新...");
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerView = new AbListViewFooter(context, "正在加载...");
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Keeps the footer last: children from the layout go between header and footer. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children inflated from the layout arrive after the constructor, so they are placed
        // before the footer. Index -1 (append) and any index past the footer also become the
        // footer's index.
        if (footerView != null && child != footerView) {
            int footerIndex = indexOfChild(footerView);
            if (index < 0 || index > footerIndex) {
                index = footerIndex;
            }
            // Changes the caller's params object in place. Other kinds of LayoutParams are left as
            // given.
            if (params instanceof LinearLayout.LayoutParams && params.height == LayoutParams.MATCH_PARENT) {
                params.height = 0;
                ((LinearLayout.LayoutParams) params).weight = 1f;
            }
        }
        super.addView(child, index, params);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    /** Starts a refresh: shows the header progress and calls onHeaderRefresh (needs a listener). */
    public void headerRefreshing() {
        // Without a listener nothing changes: refreshing stays false and the header stays
        // collapsed.
        if (headerListener == null) {
            return;
        }
        refreshing = true;
        headerView.setActive(true);
        headerListener.onHeaderRefresh(this);
    }

    /** Starts a load-more: shows the footer progress and calls onFooterLoad (needs a listener). */
    public void footerLoading() {
        if (footerListener == null) {
            return;
        }
        loading = true;
        footerView.setActive(true);
        footerListener.onFooterLoad(this);
    }

    /**
     * Callers must call this when the refresh ends, or pulling down never triggers again.
     */
    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setActive(false);
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setActive(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = contentView();
                float dy = ev.getY() - downY;
                // 60dp in pixels. For example, at density 2.0 this is 120 px.
                float threshold = 60 * getResources().getDisplayMetrics().density;
                // canScrollVertically(-1) is false only when the content is at its top. dy cannot
                // be both above and below the threshold, so only one branch fires.
                if (armed && content != null && dy > threshold && !refreshing
                        && !content.canScrollVertically(-1)) {
                    armed = false;
                    headerRefreshing();
                } else if (armed && content != null && -dy > threshold && !loading
                        && !content.canScrollVertically(1)) {
                    armed = false;
                    footerLoading();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the content keeps scrolling. Pulling only triggers the
        // action and moves no views.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The first child that is neither header nor footer. With no such child it returns null and
     * pulls do nothing.
     */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    /** A progress spinner and a text in a row; both collapsed while inactive. */
    private static class ProgressRow extends LinearLayout {
        final ProgressBar progressBar;

        ProgressRow(Context context, String text) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            TextView textView = new TextView(context);
            textView.setText(text);
            addView(progressBar);
            addView(textView);
            // Starts collapsed. The row stays VISIBLE, but with every child GONE it takes no
            // height.
            setActive(false);
        }

        void setActive(boolean active) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(active ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The refresh header. */
    public static class AbListViewHeader extends ProgressRow {
        AbListViewHeader(Context context, String text) {
            super(context, text);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /** The load-more footer. */
    public static class AbListViewFooter extends ProgressRow {
        AbListViewFooter(Context context, String text) {
            super(context, text);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }
}

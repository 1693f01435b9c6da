// Stand-in for AndBase's AbListViewFooter: the footer row of AbPullListView. Shows "载入更多"
// (a click on it loads more) while load-more is enabled, a spinner and "正在加载..." while
// loading, and collapses when load-more is disabled.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    AbListViewFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        textView = new TextView(context);
        addView(progressBar);
        addView(textView);
        setState(true, false);
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    void setState(boolean enabled, boolean loading) {
        progressBar.setVisibility(enabled && loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        textView.setText(loading ? "正在加载..." : "载入更多");
    }
}

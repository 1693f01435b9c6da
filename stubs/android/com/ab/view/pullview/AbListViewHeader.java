// Stand-in for AndBase's AbListViewHeader: the header row of AbPullListView. Collapsed while idle;
// shows a progress spinner and "正在刷新..." while a refresh runs.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    AbListViewHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        textView = new TextView(context);
        textView.setText("正在刷新...");
        addView(progressBar);
        addView(textView);
        setRefreshing(false);
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    void setRefreshing(boolean refreshing) {
        int visibility = refreshing ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(visibility);
        textView.setVisibility(visibility);
    }
}

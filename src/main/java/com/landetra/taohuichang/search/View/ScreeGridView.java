/*
 * GridView that reports its full content height instead of scrolling by itself, so a scrolling
 * parent can hold the whole grid.
 */
package com.landetra.taohuichang.search.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 筛选里的网格（配套设施、场地设施），放在滚动布局中按内容展开高度
 */
public class ScreeGridView extends GridView {

	public ScreeGridView(Context context) {
		super(context);
	}

	public ScreeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec can carry; shifting right by two keeps the mode bits
		// clear.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

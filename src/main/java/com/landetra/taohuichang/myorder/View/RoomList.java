/*
 * A ListView that measures all of its rows and takes their full height, so an outer ScrollView
 * does the scrolling.
 */
package com.landetra.taohuichang.myorder.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 订单页的房间列表：放在 ScrollView 中，按全部条目的高度展开
 */
public class RoomList extends ListView {

	public RoomList(Context context) {
		super(context);
	}

	public RoomList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoomList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不滚动，高度取全部内容
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The spec passed up is AT_MOST with a bound shifted by 2, since a MeasureSpec's top two
		// bits hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Horizontal bar of four equal-width tabs for the sort order, built in code from TITLES. A tap
 * marks that tab selected, clears the other three, and then passes the tab index to the listener.
 * Text color comes from a selected-state color list, so select only needs to toggle setSelected.
 * No tab is selected until the first tap.
 */
package com.landetra.taohuichang.search.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;

/**
 * 分段选择（排序方式）：四个并排的标签，一次选中一个
 */
public class SegmentControlView extends LinearLayout {

	/**
	 * The array order is the index the listener receives: 0 lowest price, 1 highest rating, 2
	 * nearest, 3 highest price.
	 */
	private static final String[] TITLES = {"价格最低", "评分最高", "距离最近", "价格最高"};

	public TextView textView1;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;

	private onSegmentControlViewClickListener listener;

	public SegmentControlView(Context context) {
		super(context);
		init(context);
	}

	public SegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		textView1 = addSegment(context, 0);
		textView2 = addSegment(context, 1);
		textView3 = addSegment(context, 2);
		textView4 = addSegment(context, 3);
	}

	private TextView addSegment(Context context, final int index) {
		TextView textView = new TextView(context);
		textView.setText(TITLES[index]);
		textView.setGravity(Gravity.CENTER);
		// 8 dp converted to pixels; at density 2.0 that is 16 px top and bottom.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		// 选中时用主题色
		textView.setTextColor(new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
				new int[]{context.getResources().getColor(R.color.theme_color),
						context.getResources().getColor(R.color.text_color)}));
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection changes before the callback, so the listener already sees the new
				// state.
				select(index);
				if (listener != null) {
					listener.onSegmentControlViewClick(v, index);
				}
			}
		});
		// Width 0 with weight 1 splits the bar into four equal parts.
		addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return textView;
	}

	private void select(int index) {
		textView1.setSelected(index == 0);
		textView2.setSelected(index == 1);
		textView3.setSelected(index == 2);
		textView4.setSelected(index == 3);
	}

	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 点击分段的回调，index 为 0~3
	 */
	public interface onSegmentControlViewClickListener {
		void onSegmentControlViewClick(View v, int index);
	}
}

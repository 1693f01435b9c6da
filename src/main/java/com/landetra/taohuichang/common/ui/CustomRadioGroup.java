/*
 * Horizontal or vertical row of child views that behave as single-choice tabs. A click marks the
 * clicked child as selected, clears the others, then reports the child's index to the listener.
 * The selection is kept only in each child's selected state.
 */
package com.landetra.taohuichang.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 一排可选的标签，点击其中一个即选中它并通知监听者
 */
public class CustomRadioGroup extends LinearLayout {

	public interface IOnCheckChangedListener {
		void onCheckedChange(CustomRadioGroup group, int checkedIndex);
	}

	private IOnCheckChangedListener listener;

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckChangedListener(IOnCheckChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the child at index becomes selected. An index outside 0 to childCount - 1 clears every
	 * child. This call never notifies the listener.
	 */
	public void setCheckedIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Click handlers are attached once, after inflation, so only children present in the XML
		// get them. Each handler captures its own final index.
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCheckedIndex(index);
					if (listener != null) {
						listener.onCheckedChange(CustomRadioGroup.this, index);
					}
				}
			});
		}
	}
}

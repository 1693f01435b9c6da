/*
 * TextView that starts clipped to a few lines with a trailing ellipsis. Each tap switches between
 * showing all lines and clipping again, and null text is shown as an empty string.
 */
package com.landetra.taohuichang.merchant;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 长文字：默认只显示几行，点击展开全部，再点收起
 */
public class MoreTextView extends TextView {

	/**
	 * The line count shown while the text is collapsed.
	 */
	private static final int SHORT_LINES = 4;
	/**
	 * false means collapsed, so the first tap expands the text.
	 */
	private boolean isOpen = false;

	public MoreTextView(Context context) {
		super(context);
		init();
	}

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MoreTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setMaxLines(SHORT_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		// The view has a single click listener; setting another one on this view replaces this
		// toggle.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpen = !isOpen;
				setMaxLines(isOpen ? Integer.MAX_VALUE : SHORT_LINES);
			}
		});
	}

	public void setText(String text) {
		// Only calls with a String argument reach this overload; it turns null into "".
		super.setText(text == null ? "" : text);
	}
}

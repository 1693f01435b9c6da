/*
 * ScrollView that reports its vertical scroll offset to a single listener each time the scroll
 * position changes.
 */
package com.landetra.taohuichang.merchant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置的 ScrollView（详情页据此改变标题栏）
 */
public class MyScrollView extends ScrollView {

	/**
	 * Null means nothing is reported; a new setter call replaces the previous listener.
	 */
	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动监听
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only the new vertical offset t is passed; horizontal and old values are dropped.
			onScrollListener.onScroll(t);
		}
	}

	/**
	 * 滚动的回调接口
	 */
	public interface OnScrollListener {
		/**
		 * @param scrollY 纵向滚动的距离
		 */
		void onScroll(int scrollY);
	}
}

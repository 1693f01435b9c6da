/*
 * Gallery subclass with only the XML-inflation constructor, so it can be declared in layouts.
 */
package com.landetra.taohuichang.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 轮播广告
 */
public class GalleryView extends Gallery {
	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

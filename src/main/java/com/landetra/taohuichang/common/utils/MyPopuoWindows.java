/*
 * Popup window whose content is the mypopuowindows layout. It is sized to wrap its content in
 * height, made focusable, and given a fully transparent ColorDrawable as its background.
 */
package com.landetra.taohuichang.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.landetra.taohuichang.R;

public class MyPopuoWindows extends PopupWindow{
	private View mMenuView;
	public MyPopuoWindows(Activity context){
		super(context);
		LayoutInflater inflater=(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so layout params on the XML root element are not applied.
		mMenuView=inflater.inflate(R.layout.mypopuowindows, null);
		this.setContentView(mMenuView);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
	}

}

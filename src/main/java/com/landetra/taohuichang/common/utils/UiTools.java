/*
 * Static helpers that show centered Toasts with custom views. The int-resource and string
 * overloads all feed the string myToast, which picks one of two layouts by its images argument and
 * shows a short Toast. The four-argument overload instead builds a bare white TextView and uses
 * the duration it is given.
 */
package com.landetra.taohuichang.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.R;

public class UiTools {

	public static void myToast(Context context, int texts, int images) {
		myToast(context, context.getString(texts), images);
	}
	public static void myToastString(Context context,String texts,int images){
		myToast(context, texts, images);	
	}
	public static void myToastString(Context context,String texts){
		myToast(context, texts, 0);	
	}
	/** 吐司 */
	public static void myToast(Context context, int texts, int images, int toastTime) {
		// texts goes to setText(int), so it must be a string resource id; toastTime goes straight
		// to setDuration.
		TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
        textView.setText(texts);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2Px(context, 20));
        textView.setTextColor(Color.WHITE);
        Toast toast = new Toast(context);		
		toast.setDuration(toastTime);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(textView);
		toast.show();
	}
	public static void myToast(Context context, String texts, int images){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout;
		// Only images == 1 selects toast1; 0 and every other value get toast0.
		if(images==1){
			layout=inflater.inflate(R.layout.toast1, null);
			
		}else{
			layout = inflater.inflate(R.layout.toast0, null);
		}
		// Both layouts need a view with the id tvTextToast, or findViewById returns null here.
		TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
		text.setText(texts);
		text.setGravity(Gravity.CENTER);
		// 实例化Toast
		Toast toast = new Toast(context);
		// 设置Toast的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// 让Toast显示为我们自定义的样子
		toast.setView(layout);
		toast.show();
	}
}

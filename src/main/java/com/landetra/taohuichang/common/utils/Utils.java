/*
 * Stateless helpers used across screens. They cover dialling, dip-to-pixel conversion, converting
 * between timestamps and date text, hiding the keyboard, a simple loading dialog, a login check
 * via UserInfo, phone-number validation and an MD5 hex digest.
 */
package com.landetra.taohuichang.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landetra.taohuichang.common.application.UserInfo;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class Utils {

	/** 拨打电话 */
	public static void doCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets the dialler start from a non-activity context such as the Application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** dip 转 px */
	public static int convertDipOrPx(Context context, int dip) {
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values. Example:
		// 10 dip at density 1.5 gives 15.5, which becomes 15. At density 1.75 it gives 18.0, which
		// becomes 18.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float dip2Px(Context context, int dip) {
		// Result is the already rounded integer, widened to float.
		return convertDipOrPx(context, dip);
	}

	/** 秒数转成日期文字 */
	public static String getStrTime(String seconds, String pattern) {
		// seconds is epoch seconds as text, multiplied by 1000 to get milliseconds. Non-numeric
		// text throws NumberFormatException. Formatting uses the device's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000L));
	}

	/** yyyy-MM-dd 转成毫秒 */
	public static long getLongTime(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			// A date that does not parse yields 0, the epoch, rather than an error.
			return 0;
		}
	}

	/** 收起软键盘 */
	public static void hideSoftWindow(Activity activity) {
		// peekDecorView returns null before the window has a decor view; in that case there is
		// nothing to hide from.
		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 加载中对话框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(layout);
		// Back and an outside tap can close it, so callers must not rely on dismissing it
		// themselves.
		dialog.setCancelable(true);
		return dialog;
	}

	public static boolean isLogin(Context context) {
		return new UserInfo(context).isLogin();
	}

	/** 手机号格式 */
	public static boolean isMobileNO(String mobile) {
		// The whole string must match: 11 digits, starting with 1, then a digit from 3 to 9. For
		// example, 13812345678 passes, while 12812345678 or a 10-digit number fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static String MD5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Masking with 0xff stops negative bytes from being sign-extended. %02x pads, so
				// byte 0x0a becomes "0a". The result is always 32 lower-case hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Java platforms, so this path is not expected; a
			// null text does end up here as a wrapped NullPointerException.
			throw new RuntimeException(e);
		}
	}
}

/*
 * Thin wrappers: out prints to standard output, while i and d forward to Android's Log at info and
 * debug level.
 */
package com.landetra.taohuichang.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class TLog {
	public static void out(String msg) {
		System.out.println(msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

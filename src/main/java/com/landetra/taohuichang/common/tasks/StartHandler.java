/*
 * Handler bound to the main looper that adds no message handling, so anything sent to it falls
 * through to Handler's empty default.
 */
package com.landetra.taohuichang.common.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 启动时下载基础数据的回调
 */
public class StartHandler extends Handler {
	public StartHandler(Context context) {
		super(Looper.getMainLooper());
	}
}

/*
 * Main-thread handler that shows a short toast with the server's message. It does so only when the
 * message has what equal to -1, carries a ResponseParser with non-empty text, and a context was
 * given. Every other message is ignored.
 */
package com.landetra.taohuichang.common.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.landetra.taohuichang.common.THCHttp.ResponseParser;

/**
 * 网络请求回调：失败时提示服务器返回的信息
 */
public class MyHandler extends Handler {
	private final Context ctx;

	public MyHandler(Context ctx) {
		// Binding to the main looper keeps the toast on the UI thread even when the handler is
		// created on a worker thread.
		super(Looper.getMainLooper());
		this.ctx = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null && msg.what == -1 && msg.obj instanceof ResponseParser && ctx != null
				&& !TextUtils.isEmpty(((ResponseParser) msg.obj).getMsg())) {
			Toast.makeText(ctx, ((ResponseParser) msg.obj).getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}

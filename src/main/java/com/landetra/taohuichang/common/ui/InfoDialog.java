/*
 * Title-less dialog with a title, message, OK button and optional cancel button. Both buttons
 * dismiss it. Only OK calls the hosting context's IDialogClickListener, passing the id given at
 * construction, which may be null.
 */
package com.landetra.taohuichang.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;

/**
 * 提示对话框：确定时回调所在页面的 IDialogClickListener（带上 id）
 */
public class InfoDialog extends Dialog implements View.OnClickListener {
	private final Context context;
	private final String id;

	public InfoDialog(Context context, String message) {
		// Short form with a fixed title, no id and both buttons shown.
		this(context, message, "提示", null, false);
	}

	public InfoDialog(Context context, String description, String title, boolean oneButton) {
		this(context, description, title, null, oneButton);
	}

	public InfoDialog(Context context, String description, String title, String id, boolean oneButton) {
		super(context);
		this.context = context;
		this.id = id;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_info);
		((TextView) findViewById(R.id.tv_info_title)).setText(title);
		((TextView) findViewById(R.id.tv_info_message)).setText(description);
		findViewById(R.id.bt_info_ok).setOnClickListener(this);
		findViewById(R.id.bt_info_cancel).setOnClickListener(this);
		// When oneButton is true the cancel button is GONE, so only OK remains and it takes up the
		// freed space.
		findViewById(R.id.bt_info_cancel).setVisibility(oneButton ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens for either button before the callback check, so cancel simply closes
		// the dialog.
		dismiss();
		if (v.getId() == R.id.bt_info_ok && context instanceof IDialogClickListener) {
			((IDialogClickListener) context).onDialogClick(id);
		}
	}
}

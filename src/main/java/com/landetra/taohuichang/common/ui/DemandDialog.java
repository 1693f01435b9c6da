/*
 * Borderless, non-cancellable notice dialog. Its OK button dismisses the dialog, then tells the
 * hosting context through IDialogClickListener, with null as the value, if that context implements
 * the interface.
 */
package com.landetra.taohuichang.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;

/**
 * 询价提交成功的提示框，点击确定后回调所在页面的 IDialogClickListener
 */
public class DemandDialog extends Dialog {

	private Context mContext;

	public DemandDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_demand);
		// 只能通过确定按钮关闭
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		Button okBtn = (Button) findViewById(R.id.bt_demand_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already closed when the host reacts, for
				// example by finishing the activity.
				dismiss();
				if (mContext instanceof IDialogClickListener) {
					((IDialogClickListener) mContext).onDialogClick(null);
				}
			}
		});
	}
}

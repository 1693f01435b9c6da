/*
 * Full-screen transparent popup offering call buttons that report to the caller's listener, the
 * second shown only for one type id. Releasing a touch above the dialog panel dismisses it.
 */
package com.landetra.taohuichang.merchant;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landetra.taohuichang.R;

public class CallPopupWindow extends PopupWindow {
	private Button bt_call_kf;
	private Button bt_call_sj; 
	private View mMenuView;
	private LinearLayout ll_call_dialog;

	public CallPopupWindow(Activity context, View.OnClickListener itemsOnClick, String typeId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_dialog, null);
		ll_call_dialog = (LinearLayout) mMenuView.findViewById(R.id.ll_call_dialog);
		bt_call_kf = (Button) mMenuView.findViewById(R.id.bt_call_kf);
		bt_call_sj = (Button) mMenuView.findViewById(R.id.bt_call_sj);
		
		// Visible only when typeId equals this exact string; any other value, null included, hides
		// the button.
		if ("100001000051".equals(typeId)) {
			bt_call_sj.setVisibility(View.VISIBLE);
		} else {
			bt_call_sj.setVisibility(View.GONE);
		}
		// Both buttons share the caller's listener, which must tell them apart by view id.
		bt_call_kf.setOnClickListener(itemsOnClick);

		bt_call_sj.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		setOutsideTouchable(true);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on finger-up above the panel's top edge, e.g. panel top 800 and
				// release at y 300 closes it, release at y 900 does not; returning true consumes
				// every touch.
				int height = ll_call_dialog.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}

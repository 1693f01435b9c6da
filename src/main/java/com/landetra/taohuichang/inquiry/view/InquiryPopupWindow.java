/*
 * Builds a full-screen confirmation popup from the inquiry_dialog layout. It uses the delete
 * wording when type is 删除 and the revoke wording otherwise. Both buttons share the caller's click
 * listener, so the caller must tell them apart by view id and dismiss the window itself. Any touch
 * that the content view itself receives closes the popup.
 */
package com.landetra.taohuichang.inquiry.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;

public class InquiryPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button bt_cancel, bt_repeal;
	private TextView tv_titile, tv_contexta, tv_contextb;
	private RelativeLayout rl_context;

	@SuppressWarnings("deprecation")
	public InquiryPopupWindow(Activity context,
			View.OnClickListener itemsOnClick, String type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the layout's root params are not applied; the window is
		// sized through setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.inquiry_dialog, null);

		rl_context = (RelativeLayout) mMenuView.findViewById(R.id.rl_context);

		bt_cancel = (Button) mMenuView.findViewById(R.id.bt_cancel);
		bt_repeal = (Button) mMenuView.findViewById(R.id.bt_repeal);
		tv_titile = (TextView) mMenuView.findViewById(R.id.tv_titile);
		tv_contexta = (TextView) mMenuView.findViewById(R.id.tv_contexta);
		tv_contextb = (TextView) mMenuView.findViewById(R.id.tv_contextb);
		// Any type other than the exact string 删除, including null, gets the revoke wording;
		// calling equals on the literal needs no null check.
		if ("删除".equals(type)) {
			bt_repeal.setText("删除");
			tv_titile.setText("是否确认删除询价？");
			tv_contexta.setText("删除询价后，数据将删除");
			tv_contextb.setText("你和供应商将无法看到此询价单");
		} else {
			bt_repeal.setText("撤销");
			tv_titile.setText("是否确认撤销询价？");
			tv_contexta.setText("撤销后，询价单将关闭");
			tv_contextb.setText("你将不再收到供应商的报价");
		}

		// 取消按钮
		bt_cancel.setOnClickListener(itemsOnClick);
		// 撤销按钮
		bt_repeal.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		// 点击任意位置关闭弹出窗体
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on any touch event and returns true, so the touch is consumed and goes
				// no further.
				dismiss();
				return true;
			}
		});

	}

}

/*
 * Confirmation screen shown after a quick demand is posted. Its only action is a call button,
 * which logs an analytics event and dials the hotline through Utils.doCall.
 */
package com.landetra.taohuichang.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class FastSuccessActivity extends BaseActivity {

	private ImageView callIV;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_success);

		initView();
		doListener();
	}

	private void initView() {

		initTitle(TitleStyle.LEFT, "发布成功");
		callIV = (ImageView) findViewById(R.id.iv_call);


	}

	private void doListener() {

		titleLeftLayout.setOnClickListener(this);

		callIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The title's left area is also routed here. This switch handles only the call button and
		// leaves other views to BaseActivity's onClick.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.iv_call:
			MobclickAgent.onEvent(mContext, "fast_success_call");
			Utils.doCall(this, "400-000-0000");
			break;
		}
	}
}

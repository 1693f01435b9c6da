/*
 * Edits an existing invoice. The map passed in the "data" extra fills the form, and on commit the
 * edited fields are written back into that same map, which is then posted as the update request.
 * The user picks ordinary or VAT invoice with two toggle buttons, which set invoiceType and
 * restyle both buttons. The invoice content comes from a two-item list dialog whose choice returns
 * through typeHandler. A loading dialog is shown while the request runs; mHandler dismisses it and
 * closes the page when the reply has what code 0.
 */
package com.landetra.taohuichang.myorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.search.View.ListDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改发票页
 * 
 */
public class InvoiceDeActivity extends BaseActivity {
	private Button add_invoice_bt_left;
	private Button add_invoice_bt_right;
	private Button add_invoice_commit;
	private EditText add_invoice_et_type;
	private EditText add_invoice_address;
	private EditText add_invoice_et_name;
	private EditText add_invoice_et_phone;
	private TextView invoice_type_content;
	private TextView tv_title;

	private RelativeLayout layout_title_left;
	/**
	 * Serves as both the source of the displayed fields and the request body, so keys the form
	 * does not touch are sent back unchanged.
	 */
	private HashMap datamap;
	private ListDialog typeDialog;
	private RelativeLayout invoice_type_conten_rl;
	public ArrayList typeData; // 发票内容
	public String invoiceType; // 发票类型

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_de);
		Intent intent = getIntent();
		try {
			// The cast expects the sender to have put a HashMap under "data". setVeiwData reads it
			// right after, through initView.
			datamap = (HashMap) intent.getSerializableExtra("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		// Filled after initView, but this list is read only when selectInvoiceType opens the
		// dialog on a click, so the order does not matter.
		typeData = new ArrayList();
		typeData.add("会务费");
		typeData.add("服务费");
	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		add_invoice_address = (EditText) findViewById(R.id.add_invoice_address);
		add_invoice_et_name = (EditText) findViewById(R.id.add_invoice_et_name);
		add_invoice_et_phone = (EditText) findViewById(R.id.add_invoice_et_phone);
		add_invoice_et_type = (EditText) findViewById(R.id.add_invoice_et_type);
		add_invoice_bt_left = (Button) findViewById(R.id.add_invoice_bt_left);
		add_invoice_bt_right = (Button) findViewById(R.id.add_invoice_bt_right);
		add_invoice_commit = (Button) findViewById(R.id.add_invoice_commit);
		invoice_type_conten_rl = (RelativeLayout) findViewById(R.id.invoice_type_conten_rl);
		invoice_type_content = (TextView) findViewById(R.id.invoice_type_content);
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		add_invoice_bt_left.setOnClickListener(this);
		add_invoice_bt_right.setOnClickListener(this);
		add_invoice_commit.setOnClickListener(this);
		invoice_type_conten_rl.setOnClickListener(this);
		layout_title_left.setOnClickListener(this);
		// Must run after the buttons are looked up, because choosing the type restyles them.
		setVeiwData(datamap);
	}

	/**
	 * 显示已有发票数据
	 */
	public void setVeiwData(HashMap data) {
		// String.valueOf turns a missing key into "null", so an absent or any other type falls
		// through to the ordinary invoice branch.
		if (String.valueOf(data.get("invoiceType")).contains("PAY_TAXES_INVOICE")) {
			setRightButton();
		} else {
			setLeftButton();
		}
		// Appending "" turns a missing value into the literal text "null" in the field.
		add_invoice_et_type.setText(data.get("invoiceTitle") + "");
		invoice_type_content.setText(data.get("invoiceName") + "");
		add_invoice_address.setText(data.get("address") + "");
		add_invoice_et_name.setText(data.get("recipient") + "");
		add_invoice_et_phone.setText(data.get("phone") + "");
	}

	/**
	 * 选择发票内容
	 */
	public void selectInvoiceType() {
		typeDialog = ListDialog.create(InvoiceDeActivity.this, typeData,
				new typeHandler());
		typeDialog.show();
	}

	/**
	 * 选择普通发票
	 */
	public void setLeftButton() {
		// The value sent as invoiceType on commit. Setting it together with the styling keeps the
		// highlighted button matching what gets posted.
		invoiceType = "ORDINARY_INVOICE";
		add_invoice_bt_left.setBackgroundResource(R.drawable.register_button_bg);
		add_invoice_bt_right.setBackgroundResource(R.drawable.screen_reset_button_bg);
		add_invoice_bt_right.setTextColor(getResources().getColor(R.color.theme_color));
		add_invoice_bt_left.setTextColor(getResources().getColor(R.color.white));

	}

	/**
	 * 选择增值税发票
	 */
	public void setRightButton() {
		invoiceType = "PAY_TAXES_INVOICE";
		add_invoice_bt_left.setBackgroundResource(R.drawable.screen_reset_button_bg);
		add_invoice_bt_right.setBackgroundResource(R.drawable.register_button_bg);
		add_invoice_bt_left.setTextColor(getResources().getColor(R.color.theme_color));
		add_invoice_bt_right.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 提交发票信息
	 */
	public void addInvoiceCommit() {
		String invoiceName = invoice_type_content.getText().toString();
		String invoiceTitle = add_invoice_et_type.getText().toString();
		String phone = add_invoice_et_phone.getText().toString();
		String recipient = add_invoice_et_name.getText().toString();
		String address = add_invoice_address.getText().toString();
		// The fields are checked in this order, and only the first empty one is reported. For
		// example, a blank title and a blank phone show only the title prompt.
		if ("".equals(invoiceTitle)) {
			UiTools.myToastString(this, "请输入发票抬头");
		} else if ("".equals(phone)) {
			UiTools.myToastString(this, "请输入收票人电话");
		} else if ("".equals(recipient)) {
			UiTools.myToastString(this, "请输入收票人姓名");
		} else if ("".equals(address)) {
			UiTools.myToastString(this, "请输入收票人地址");
		} else {

			UserInfo userInfo = new UserInfo(this);
			// Overwrites keys in the received map rather than building a new one.
			datamap.put("invoiceName", invoiceName);
			datamap.put("memberId", userInfo.getUserId() + "");
			datamap.put("invoiceTitle", invoiceTitle);
			datamap.put("phone", phone);
			datamap.put("recipient", recipient);
			datamap.put("address", address);
			datamap.put("invoiceType", invoiceType);
			datamap.put("version", "1.0");
			TLog.out("修改发票 数据：" + datamap.toString());
			// The reply is delivered to mHandler, which dismisses the loading dialog created just
			// below.
			new HttpClient(InvoiceDeActivity.this, mHandler,
					"http://app.venue.example/uapi?method=venue.member.invoiceupdate", datamap).getRequestToArray();
			dialog = Utils.createLoadingDialog(InvoiceDeActivity.this,
					"发票处理中...");
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// layout_title_left has no case here, so its click gets only what the superclass does.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_invoice_bt_left:
			setLeftButton();
			break;
		case R.id.add_invoice_bt_right:
			setRightButton();
			break;
		case R.id.invoice_type_conten_rl:
			selectInvoiceType();
			break;
		case R.id.add_invoice_commit:
			addInvoiceCommit();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (msg != null && (!"".equals(msg.obj))) {
				try {
					ResponseParser response = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only code 0 closes the page. Any other code just dismisses the loading dialog
				// and leaves the form open for another try.
				switch (msg.what) {
				case 0:
					finish();
					break;
				}
			}
		}
	};

	/**
	 * Receives the ListDialog's selection. msg.obj holds the chosen text, which becomes
	 * invoiceName on the next commit.
	 */
	class typeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			TLog.out(msg.obj.toString());
			invoice_type_content.setText(msg.obj.toString());
		}
	}
}

/*
 * Collects the details for one invoice in a form and submits them to the server to create an
 * invoice record. onCreate binds the views through initView and fills two fixed type labels for a
 * picker dialog. Two toggle buttons set invoiceType to one of two tags, and the left one is the
 * default. addInvoiceCommit checks four text fields in order, builds a parameter map and hands it
 * to HttpClient with mHandler as the reply handler, then shows a loading dialog. mHandler closes
 * that dialog when a reply arrives, and a success code closes the screen.
 */
package com.landetra.taohuichang.myorder;

import android.app.Dialog;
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
 * Function:  发票填写
 */

public class AddInvoiceActivity  extends BaseActivity {

    private Button add_invoice_bt_left,add_invoice_bt_right,add_invoice_commit;
    /**
     * Tag sent as invoiceType. Only setLeftButton and setRightButton assign it, and initView calls
     * setLeftButton, so it always holds one of their two values.
     */
    public String invoiceType;
    /**
     * Loading dialog created on each submit that passes the checks. mHandler dismisses it as its
     * first step after the base handling.
     */
    private Dialog dialog;
    private EditText add_invoice_address,add_invoice_et_name,add_invoice_et_phone,add_invoice_et_type;
    private RelativeLayout invoice_type_conten_rl,layout_title_left;
    private ListDialog typeDialog;
    private TextView invoice_type_content;
    /**
     * Raw list of the two labels shown by the type picker. It is filled after initView, but it is
     * only read when the picker row is tapped, so the order is harmless.
     */
    public ArrayList typeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        initView();
        typeData = new ArrayList();
        typeData.add("会务费");
        typeData.add("服务费");
    }

    /**
     * Binds each view and sends the clicks of the five clickable views to this activity's onClick.
     * setLeftButton comes last because it styles both buttons, which must already be looked up.
     */
    public void initView() {
        add_invoice_address = (EditText) this.findViewById(R.id.add_invoice_address);
        add_invoice_et_name = (EditText)this.findViewById(R.id.add_invoice_et_name);
        add_invoice_et_phone = (EditText)this.findViewById(R.id.add_invoice_et_phone);
        add_invoice_et_type = (EditText)this.findViewById(R.id.add_invoice_et_type);
        add_invoice_bt_left = (Button) this.findViewById(R.id.add_invoice_bt_left);
        add_invoice_bt_right = (Button) this.findViewById(R.id.add_invoice_bt_right);
        add_invoice_commit = (Button) this.findViewById(R.id.add_invoice_commit);
        invoice_type_conten_rl = (RelativeLayout) this.findViewById(R.id.invoice_type_conten_rl);
        invoice_type_content = (TextView) this.findViewById(R.id.invoice_type_content);
        layout_title_left = (RelativeLayout) this.findViewById(R.id.layout_title_left);
        add_invoice_bt_left.setOnClickListener(this);
        add_invoice_bt_right.setOnClickListener(this);
        add_invoice_commit.setOnClickListener(this);
        invoice_type_conten_rl.setOnClickListener(this);
        layout_title_left.setOnClickListener(this);
        setLeftButton();
    }

    /**
     * Receives the label picked in ListDialog through msg.obj. Its text becomes the shown invoice
     * name, which addInvoiceCommit later sends as invoiceName.
     */
    class typeHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            TLog.out(msg.obj.toString());
            invoice_type_content.setText(msg.obj.toString());
        }
    }

    public void selectInvoiceType() {
        // A new dialog and a new handler are built on each tap, so no earlier picker is reused.
        typeDialog = ListDialog.create(this, typeData, new typeHandler());
        typeDialog.show();
    }

    /**
     * Marks the ordinary-invoice tag as chosen and swaps the background and text colours so the
     * left button looks active and the right one inactive.
     */
    public void setLeftButton() {
        invoiceType = "ORDINARY_INVOICE";
        add_invoice_bt_left.setBackgroundResource(R.drawable.register_button_bg);
        add_invoice_bt_right.setBackgroundResource(R.drawable.screen_reset_button_bg);
        add_invoice_bt_right.setTextColor(getResources().getColor(R.color.theme_color));
        add_invoice_bt_left.setTextColor(getResources().getColor(R.color.white));
    }

    public void setRightButton() {
        invoiceType = "PAY_TAXES_INVOICE";
        add_invoice_bt_left.setBackgroundResource(R.drawable.screen_reset_button_bg);
        add_invoice_bt_right.setBackgroundResource(R.drawable.register_button_bg);
        add_invoice_bt_left.setTextColor(getResources().getColor(R.color.theme_color));
        add_invoice_bt_right.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Reads every field, then checks title, phone, recipient and address in that order. It shows a
     * prompt for the first empty field only and stops there. Only the exact empty string is
     * rejected, so a title of a single space passes. The invoice name from the picker is not
     * checked and is sent as whatever the label shows.
     */
    public void addInvoiceCommit(){
        String invoiceName = invoice_type_content.getText().toString();
        String invoiceTitle = add_invoice_et_type.getText().toString();
        String phone = add_invoice_et_phone.getText().toString();
        String recipient = add_invoice_et_name.getText().toString();
        String address = add_invoice_address.getText().toString();
        if ("" .equals(invoiceTitle)) {
            UiTools.myToastString(AddInvoiceActivity.this,"请输入发票抬头");
        } else if ("" .equals(phone)) {
            UiTools.myToastString(AddInvoiceActivity.this,"请输入收票人电话");
        } else if ("" .equals(recipient)) {
            UiTools.myToastString(AddInvoiceActivity.this,"请输入收票人姓名");
        } else if ("" .equals(address)) {
            UiTools.myToastString(AddInvoiceActivity.this,"请输入收票人地址");
        } else {
            HashMap params = new HashMap();
            UserInfo userInfo = new UserInfo(AddInvoiceActivity.this);
            params.put("invoiceName", invoiceName);
            // Appending the user id to an empty string turns it into a String for the parameter
            // map.
            params.put("memberId", "" + userInfo.getUserId());
            params.put("invoiceTitle", invoiceTitle);
            params.put("phone", phone);
            params.put("recipient", recipient);
            params.put("address", address);
            // Carries the tag chosen by the toggle buttons, which is the ordinary tag unless the
            // right button was pressed.
            params.put("invoiceType", invoiceType);
            params.put("version", "1.0");
            TLog.out("请求数据："+params.toString());
            HttpClient http = new HttpClient(AddInvoiceActivity.this, mHandler,
                    "http://app.venue-booking.example/uapi?method=taohuichang.member.invoicecreate", params);
            http.getRequestToArray();
            // The dialog is created after the request is handed off, and mHandler dismisses it
            // when the reply comes back.
            dialog = Utils.createLoadingDialog(AddInvoiceActivity.this, "发票处理中...");
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id. layout_title_left has no case here, so only super.onClick can
        // react to it.
        switch (v.getId()) {
            case R.id.add_invoice_bt_left :
                setLeftButton();
                break;
            case R.id.add_invoice_bt_right :
                setRightButton();
                break;
            case R.id.invoice_type_conten_rl :
                selectInvoiceType();
                break;
            case R.id.add_invoice_commit :
                addInvoiceCommit();
                break;
        }
    }

    /**
     * Handles the create reply. Every reply first closes the loading dialog. An empty reply shows
     * the failure toast, what 0 shows success and finishes this screen, and any other code shows
     * the failure toast.
     */
    private Handler mHandler = new MyHandler(this)
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || msg.obj.equals("")) {
                UiTools.myToastString(AddInvoiceActivity.this,"发票创建失败");
                return;
            }
            ResponseParser response = null;
            try
            {
                response = (ResponseParser)msg.obj;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            switch (msg.what)
            {
                case 0: {
                    UiTools.myToastString(AddInvoiceActivity.this,"发票创建成功");
                    AddInvoiceActivity.this.finish();
                    break;
                }
                case 1:
                default:
                    UiTools.myToastString(AddInvoiceActivity.this,"发票创建失败");
                    break;
            }
        }
    };
}

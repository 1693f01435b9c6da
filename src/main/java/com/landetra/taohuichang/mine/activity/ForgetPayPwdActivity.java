/*
 * First step of the pay-password flow: shows the member's stored mobile number read-only and, when
 * the check button is pressed, asks the server to send an SMS code to it. The type extra from the
 * caller picks the title and is forwarded, with the phone number, to ForgetPayPwdCheckActivity
 * once getHandler receives a what of 0.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.HashMap;

public class ForgetPayPwdActivity extends BaseActivity {
    private EditText phoneET;//电话
    private Button checkBtn;//验证码发送并验证按钮

    private EnableUtil enableUtil;//按钮使能判断

    private String phoneNumber;//手机号码

    /**
     * Flow type from the launching intent; "forget" selects the forgot-password title, and any
     * other value, including null, selects the set-pay-password title.
     */
    private String type;//功能类型

    /**
     * Refers to the most recently created instance so that other code can reach this screen; it is
     * assigned in onCreate.
     */
    public static ForgetPayPwdActivity activity;//当前类

    private UserInfo userInfo;//用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_pwd);
        activity = this;

        type = getIntent().getStringExtra("type");
        userInfo = new UserInfo(this);
        initView();
        // setEnable runs after initView, because it needs the button and phone field that initView
        // looks up.
        setEnable();
        setListener();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        phoneET = (EditText) findViewById(R.id.et_phone);
        checkBtn = (Button) findViewById(R.id.btn_check);

        if ("forget".equals(type)) {
            initTitle(TitleStyle.LEFT, "忘记密码");
        } else {
            initTitle(TitleStyle.LEFT, "设置支付密码");
        }

        // The number comes from the stored user info and the field is then disabled, so the user
        // cannot type a different number.
        phoneET.setText(userInfo.mobile);
        phoneET.setEnabled(false);

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
    }

    /**
     * 设置按钮使能方法
     */
    private void setEnable() {
        // The check button is handed to EnableUtil with the phone field registered as its input.
        enableUtil = new EnableUtil(checkBtn);
        enableUtil.addNewEditor(phoneET);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_check:
                getIdentify();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码操作
     */
    private void getIdentify() {
        phoneNumber = phoneET.getText().toString().trim();

        // Only the length is checked after trimming: an 11-character value is sent and anything
        // else shows a toast without a request.
        if (phoneNumber.length() != 11) {
            UiTools.myToastString(mContext, "请输入正确的手机号码");
        } else {
            HashMap<String, String> paramMap = new HashMap<>();

            paramMap.put("mobile", phoneNumber);
            // The same action string goes with the send and verify requests in
            // ForgetPayPwdCheckActivity.
            paramMap.put("action", "moet:member:acount:forger:password");
            paramMap.put("version", "1.0");

            // The reply arrives asynchronously in getHandler.
            HttpClient httpClient = new HttpClient(mContext, getHandler, "https://api.venue-booking.example/uapi?method=taohuichang.sms.send", paramMap);
            httpClient.getRequestToArray();
        }
    }

    /**
     * 获取验证码返回
     */
    private Handler getHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;

            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only what 0 moves on; the phone and type are passed on so the next screen can resend
            // the code and keep the same title.
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(mContext, ForgetPayPwdCheckActivity.class);
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };


}

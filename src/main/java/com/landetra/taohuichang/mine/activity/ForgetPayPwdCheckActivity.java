/*
 * Second step of the pay-password flow: the user types the SMS code sent to the phone number
 * passed in, and checkIdentify asks the server to verify it. On a what of 0 from checkHandler, the
 * phone and type go on to ForgetPayPwdFinishActivity. A one-minute countdown, started when the
 * screen opens and again after each successful resend, sets lock so that sendIdentify ignores
 * presses until it runs out.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.HashMap;

public class ForgetPayPwdCheckActivity extends BaseActivity {
    private EditText identifyET;//验证码
    private Button checkBtn;//按钮
    private Button identifyBtn;//验证码发送按钮
    private TextView phoneTV;//电话号码

    private EnableUtil enableUtil;//控件使能判断

    private String identify;//验证码
    private String phoneNumber;//电话号码
    private String type;//功能按钮类型

    public static ForgetPayPwdCheckActivity activity;//当前类

    /**
     * Seconds left on the resend countdown; myRunnable counts it down from 60 and puts it back to
     * 60 when it reaches 0.
     */
    private int lastTime = 60;//计时时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_pwd_check);
        // Holds the latest instance in a static field so other code can reach this screen.
        activity = this;

        type = getIntent().getStringExtra("type");
        phoneNumber = getIntent().getStringExtra("phone");

        initView();
        setEnable();
        setListener();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        identifyET = (EditText) findViewById(R.id.et_identify);
        checkBtn = (Button) findViewById(R.id.btn_check);
        identifyBtn = (Button) findViewById(R.id.btn_identify);
        phoneTV = (TextView) findViewById(R.id.tv_phone);

        if ("forget".equals(type)) {
            initTitle(TitleStyle.LEFT, "忘记密码");
        } else {
            initTitle(TitleStyle.LEFT, "设置支付密码");
        }

        //隐藏手机号中间四位
        phoneTV.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));

        // Starts the countdown as soon as the screen opens, since the previous screen has just
        // sent a code.
        handler.post(myRunnable);
    }


    /**
     * 设置监听器
     */
    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        checkBtn.setOnClickListener(this);
        identifyBtn.setOnClickListener(this);
    }

    /**
     * 设置按钮使能方法
     */
    private void setEnable() {
        enableUtil = new EnableUtil(checkBtn);
        enableUtil.addNewEditor(identifyET);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_identify:
                sendIdentify();
                break;
            case R.id.btn_check:
                checkIdentify();
                break;
            default:
                break;
        }
    }

    /**
     * 验证验证码
     */
    private void checkIdentify() {
        // The code is sent as typed after trimming, with no length check here; the button's
        // enabled state comes from EnableUtil.
        identify = identifyET.getText().toString().trim();

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("mobile", phoneNumber);
        // Uses the same action string as the send request, so the code is checked against the same
        // SMS action.
        paramMap.put("action", "moet:member:acount:forger:password");
        paramMap.put("imgCode", identify);
        paramMap.put("version", "1.0");

        HttpClient httpClient = new HttpClient(mContext, checkHandler, "https://api.venue-booking.example/uapi?method=taohuichang.sms.verify", paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * 验证验证码返回
     */
    private Handler checkHandler = new MyHandler(this) {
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

            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(mContext, ForgetPayPwdFinishActivity.class);
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重发验证码
     */
    private void sendIdentify() {
        // A resend is only requested while lock is false, that is, once the countdown has reached
        // 0.
        if (!lock) {
            HashMap<String, String> paramMap = new HashMap<>();

            paramMap.put("mobile", phoneNumber);
            paramMap.put("action", "moet:member:acount:forger:password");
            paramMap.put("version", "1.0");

            HttpClient httpClient = new HttpClient(mContext, sendHandler, "https://api.venue-booking.example/uapi?method=taohuichang.sms.send", paramMap);
            httpClient.getRequestToArray();
        }
    }

    /**
     * 获取验证码返回
     */
    private Handler sendHandler = new MyHandler(this) {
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

            switch (msg.what) {
                case 0:
                    // The countdown restarts only after the server reports success with what 0, so
                    // a failed resend leaves the button free to press again.
                    handler.post(myRunnable);
                    UiTools.myToastString(mContext, "验证码已发送");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Set by myRunnable while the countdown runs and cleared when it ends; until the first run it
     * keeps the default false.
     */
    private boolean lock;//锁定发送

    /**
     * 1分钟倒计时
     */
    private Handler handler = new Handler();

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers lastTime and shows it, then posts itself again one second later;
            // from 60 the button shows 59S, 58S down to 0S, and the next tick unlocks and restores
            // the label, about 60 seconds in all.
            if (lastTime == 0) {
                lock = false;
                lastTime = 60;
                identifyBtn.setText("获取验证码");
            } else {
                lock = true;
                lastTime--;
                identifyBtn.setText(lastTime + "S");
                handler.postDelayed(this, 1000);
            }
        }
    };
}

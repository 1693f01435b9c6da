/*
 * Drives the second step of registration or password recovery: the user enters the SMS code sent
 * to the phone number passed in by the caller. The "type" extra decides the title and the server
 * action used in both requests. Sending a code and checking it each post an HTTP request whose
 * reply comes back to its own handler. On success the first restarts a 60-second countdown on the
 * resend button, and the second opens the next step. The shared lock flag and the countdown
 * runnable together keep resends blocked while the countdown runs.
 */
package com.landetra.taohuichang.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.HashMap;

import org.json.JSONException;

/**
 * @Description 注册第二个界面
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener, IDialogClickListener {
    /**
     * True while a send request is pending or the countdown is running; sendIdentify does nothing
     * while it is set.
     */
    private boolean lock;
    private EditText identifyET;
    private Button nextBtn;
    private String phoneNumber;
    private TextView phoneTV;
    private String identify;
    private String type;
    private Button identifyBtn;
    /**
     * Seconds left before a new code may be requested; reset to 60 when the countdown finishes.
     */
    private int lastTime = 60;
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static RegisterTwoActivity activity;

    private EnableUtil enableUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        activity = this;
        Intent intent = getIntent();
        // Both extras come from the starting Intent; initView needs phoneNumber to have at least 7
        // characters, since it masks the number with substring(0, 3) and substring(7).
        phoneNumber = intent.getStringExtra("phone");
        type = intent.getStringExtra("type");
        initView();
        setEnable();
        setListener();
    }

    /**
     * Masks the middle digits, e.g. 13812345678 becomes 138****5678, and starts the countdown at
     * once, so the resend button is locked for the first 60 seconds on entry.
     */
    private void initView() {

        // Any type other than "register", including a missing extra, is treated as password
        // recovery.
        if ("register".equals(type)) {
            initTitle(TitleStyle.LEFT, "注册");
        } else {
            initTitle(TitleStyle.LEFT, "忘记密码");
        }

        identifyET = (EditText) findViewById(R.id.et_identify);
        nextBtn = (Button) findViewById(R.id.btn_next);
        phoneTV = (TextView) findViewById(R.id.tv_phone);
        identifyBtn = (Button) findViewById(R.id.btn_identify);
        // 隐藏手机号中间四位
        phoneTV.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7));
        // Starting the runnable here sets lock to true on its first run.
        handler.post(myRunnable);
    }


    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        identifyBtn.setOnClickListener(this);
    }

    private void setEnable() {
        // Binds the next button and the code field through EnableUtil.
        enableUtil = new EnableUtil(nextBtn);
        enableUtil.addNewEditor(identifyET);
    }


    @Override
    public void onClick(View view) {
        // The base class sees every click first, including the title's left layout registered in
        // setListener.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_identify:
                sendIdentify();
                break;
            case R.id.btn_next:
                checkIdentify();
                break;
            default:
                break;
        }
    }

    private void sendIdentify() {
        // Stops repeated taps from sending overlapping requests or resending during the countdown.
        if (!lock) {
            lock = true;
            HashMap paramMap = new HashMap();
            paramMap.put("mobile", phoneNumber);
            String action;
            // Same action selection as in checkIdentify; both requests must use the same action
            // for the given type.
            if ("register".equals(type)) {
                action = "moet:member:register";
            } else {
                action = "moet:member:forger:password";
            }

            paramMap.put("action", action);
            paramMap.put("version", "1.0");
            HttpClient client = new HttpClient(mContext, sendHandler, "http://app.venue-service.example/uapi?method=taohuichang.sms.send", paramMap);
            // The reply is delivered to sendHandler, which clears the lock.
            client.getRequestToArray();
        }
    }


    /**
     * Sends the entered code, trimmed, for server verification; no local check is done beyond the
     * EnableUtil binding.
     */
    private void checkIdentify() {
        identify = identifyET.getText().toString().trim();
        HashMap paramMap = new HashMap();
        paramMap.put("mobile", phoneNumber);
        String action;
        if ("register".equals(type)) {
            action = "moet:member:register";
        } else {
            action = "moet:member:forger:password";
        }
        paramMap.put("action", action);
        // The code entered by the user is sent under the "imgCode" key.
        paramMap.put("imgCode", identify);
        paramMap.put("version", "1.0");
        HttpClient client = new HttpClient(mContext, checkHandler, "http://app.venue-service.example/uapi?method=taohuichang.sms.verify", paramMap);
        client.getRequestToArray();
    }

    private Handler sendHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the result is inspected, so a failed send lets the user try again at
            // once; on success the countdown sets it again.
            lock = false;
            if (msg != null) {
                // A reply whose object is an empty string is ignored entirely.
                if (!"".equals(msg.obj)) {
                    ResponseParser parser = null;
                    try {
                        parser = (ResponseParser) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        // what == 0 means the code was sent: the countdown restarts from the
                        // current lastTime and a toast confirms the send.
                        case 0:
                            handler.post(myRunnable);
                            UiTools.myToastString(mContext, "验证码已发送");
                            break;
                        // what == -100 requires an upgrade: the id and description are read from
                        // the reply's "info" object and shown in an InfoDialog.
                        case -100:
                            //强制升级
                            try {
                                String id = parser.getReturnJsonObject("info").getString("id");
                                String description = parser.getReturnJsonObject("info").getString("description");
                                InfoDialog dialog = new InfoDialog(mContext, description, "强制更新", id, false);
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    };

    // 检测短信验证码是否正确
    private Handler checkHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (!"".equals(msg.obj)) {
                    ResponseParser parser = null;
                    try {
                        parser = (ResponseParser) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        // The code was accepted, so the phone number and type are forwarded to the
                        // third step.
                        case 0:
                            Intent toThird = new Intent(mContext, RegisterThreeActivity.class);
                            toThird.putExtra("phone", phoneNumber);
                            toThird.putExtra("type", type);
                            startActivity(toThird);
                            break;
                        case -100:
                            //强制升级
                            try {
                                String id = parser.getReturnJsonObject("info").getString("id");
                                String description = parser.getReturnJsonObject("info").getString("description");
                                InfoDialog dialog = new InfoDialog(mContext, description, "强制更新", id, false);
                                dialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    };

    private Handler handler = new Handler();
    /**
     * Runs once per second on the main thread until lastTime reaches 0.
     */
    private Runnable myRunnable = new Runnable() {

        @Override
        public void run() {
            // Trace: the first run takes 60 down to 59 and shows "59S". The run that takes 1 down
            // to 0 shows "0S" and schedules one more run. That final run resets the counter to 60,
            // clears the lock and restores the button text.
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

    @Override
    public void onDialogClick(Object obj) {
        Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        TaskDownLoadApk download = new TaskDownLoadApk(mContext);
        // The object passed in is appended as the id query value of the download address.
        download.execute("http://app.venue-service.example/app/versionDownload?id=" + obj);
    }
}

/*
 * First step of sign-up or password reset: it takes a phone number and, once the server accepts
 * it, opens RegisterTwoActivity. For type "register" it first asks the member lookup whether the
 * number is already taken, and requests the SMS code only when that reply is -1 with extend -1.
 * Any other type skips the lookup and requests the code at once. Both handlers treat -100 as a
 * forced update: they show an InfoDialog, and onDialogClick downloads the APK for the id it
 * receives. The static activity field lets later screens finish this one.
 */
package com.landetra.taohuichang.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterOneActivity extends BaseActivity implements IDialogClickListener {

    private LinearLayout agreementLayout;
    /**
     * Starts true, and only a tap on agreeIV changes it; for non-register types the agreement row
     * is hidden, so it stays true.
     */
    private Boolean isAgree = true;
    private EditText phoneET;
    private Button identifyBtn;
    private EnableUtil enableUtil;
    private ImageView agreeIV;
    /**
     * Set by isRegister and getIdentify just before each request; getHandler later forwards this
     * stored value, not the current field text.
     */
    private String phoneNumber;
    /**
     * Set in onCreate so RegisterThreeActivity can finish this screen once the flow completes.
     */
    public static RegisterOneActivity activity;
    /**
     * Intent extra: "register" selects sign-up; any other value is handled as a password reset.
     */
    private String type;
    /**
     * Receives the SMS-send reply; its msg.what picks the branch.
     */
    private Handler getHandler = new MyHandler(this) {
        public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        // Returns early when there is no message or its payload is the empty string, so the switch
        // only sees real replies.
        if (msg == null || "".equals(msg.obj)) {
            return;
        }
        ResponseParser response = null;
        try {
            response = (ResponseParser) msg.obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (msg.what) {
            case 0: // success
                // The code was sent, so the next screen gets the same phone and type that began
                // this flow.
                Intent intent = new Intent(mContext, RegisterTwoActivity.class);
                intent.putExtra("phone", phoneNumber);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            // The reply's info object supplies the dialog text and the version id that is later
            // passed to onDialogClick.
            case -100: // server requires a forced update
                try {
                    String id = response.getReturnJsonObject("info").getString("id");
                    String description = response.getReturnJsonObject("info").getString("description");
                    new InfoDialog(mContext,description,"强制更新",id,false).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    };
    };

    /**
     * Receives the member-lookup reply sent only by isRegister; 0 means the number is taken, and
     * -1 decides whether to go on.
     */
    private Handler isRegHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // A found member means sign-up cannot go on, so no SMS is requested.
                case 0: // member found, number already registered
                    UiTools.myToastString(mContext,"该手机号码已注册\n请直接登录！");
                    break;
                case -100: // server requires a forced update
                    try {
                        String id = response.getReturnJsonObject("info").getString("id");
                        String description = response.getReturnJsonObject("info").getString("description");
                        new InfoDialog(mContext,description,"强制更新",id,false).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // extend -1: number not registered yet, so the SMS code can be requested
                    if (response.getExtend() == -1) {
                        // getIdentify reads the phone field again instead of using the value
                        // isRegister stored, then requests the code through getHandler.
                        getIdentify();
                    } else {
                        // Any other -1 reply shows the server's own message.
                        UiTools.myToastString(mContext,response.getMsg());
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        // Must be set before any later screen calls RegisterOneActivity.activity.finish().
        activity = this;
        type = getIntent().getStringExtra("type");
        initView();
        // Links identifyBtn to phoneET through EnableUtil; the button itself is hooked up in
        // setListener.
        setEnable();
        setListener();
    }

    private void initView(){
        phoneET = (EditText) findViewById(R.id.et_phone);
        identifyBtn = (Button) findViewById(R.id.btn_identify);
        agreeIV = (ImageView) findViewById(R.id.iv_agree);
        agreementLayout = (LinearLayout) findViewById(R.id.layout_agreement);
        if ("register".equals(type)){
            initTitle(TitleStyle.LEFT,"注册");
        } else {
            initTitle(TitleStyle.LEFT,"忘记密码");
            agreementLayout.setVisibility(View.GONE);
        }
    }

    private void setListener(){
        titleLeftLayout.setOnClickListener(this);
        identifyBtn.setOnClickListener(this);
        agreeIV.setOnClickListener(this);
    }

    private void setEnable(){
        enableUtil = new EnableUtil(identifyBtn);
        enableUtil.addNewEditor(phoneET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_identify:
                // For "forget" the agreement is not needed; for "register" an unchecked box stops
                // here with a toast.
                if (isAgree||"forget".equals(type)){
                    if ("register".equals(type)){
                        isRegister();
                    } else {
                        getIdentify();
                    }
                } else {
                    UiTools.myToastString(mContext,"您必须同意示例平台用户协议才能进行下一步操作");
                }
                break;

            case R.id.iv_agree:
                // Flips the flag and swaps the icon to match: checked_full when true, the plain
                // check icon when false.
                if (isAgree) {
                    isAgree = false;
                    agreeIV.setImageResource(R.mipmap.icon_check);
                } else {
                    isAgree = true;
                    agreeIV.setImageResource(R.mipmap.icon_checked_full);
                }
                break;
        }
    }

    private void isRegister(){
        phoneNumber = phoneET.getText().toString().trim();
        // Checks only the trimmed length: "1380013800" (10 characters) is rejected, while any text
        // of 11 or more characters passes, digits or not.
        if (phoneNumber.length() < 11) {
            UiTools.myToastString(mContext,"请输入正确的手机号码");
        } else {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("mobile", phoneNumber);
            paramMap.put("version", "1.0");
            HttpClient httpClient = new HttpClient(mContext, isRegHandler, "http://app.venue-platform.example/uapi?method=taohuichang.member.get", paramMap);
            httpClient.getRequestToArray();
        }
    }

    /**
     * Sends the SMS request whose action names the flow: the register action for "register", the
     * password-reset action for any other type.
     */
    private void getIdentify(){
        phoneNumber = phoneET.getText().toString().trim();
        if (phoneNumber.length() < 11) {
            UiTools.myToastString(mContext,"请输入正确的手机号码");
        } else {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("mobile", phoneNumber);
            String action;
            if ("register".equals(type)){
                action = "moet:member:register";
            } else {
                action = "moet:member:forger:password";
            }
            paramMap.put("action", action);
            paramMap.put("version", "1.0");
            HttpClient httpClient = new HttpClient(mContext, getHandler, "http://app.venue-platform.example/uapi?method=taohuichang.sms.send", paramMap);
            httpClient.getRequestToArray();
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        Toast.makeText(mContext,"开始下载",Toast.LENGTH_SHORT).show();
        TaskDownLoadApk taskDownLoadApk = new TaskDownLoadApk(mContext);
        // obj is appended as the id query value of the download address.
        taskDownLoadApk.execute("http://app.venue-platform.example/app/versionDownload?id=" + obj);
    }
}

/*
 * Last step of sign-up or password reset: it takes the new password twice and sends it for the
 * phone number carried in the intent. A "register" success saves the returned profile into
 * UserInfo, marks the user logged in, and closes the login, step-one, step-two and current
 * screens. A reset success closes only steps one and two and this screen, so the login screen
 * stays open. Both handlers show the forced-update dialog on -100, and onDialogClick downloads the
 * APK for the id it receives.
 */
package com.landetra.taohuichang.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

public class RegisterThreeActivity extends BaseActivity implements IDialogClickListener{

    private EditText passwordET,passwordSureET;
    private Button postBtn;
    private EnableUtil enableUtil;
    /**
     * password and pwdAgain are filled in onClick just before register or forgetPwd reads them.
     */
    private String type,phoneNumber,password,pwdAgain;
    /**
     * Handles the sign-up reply; success copies the fields in the reply into UserInfo.
     */
    private Handler mHandler = new MyHandler(this) {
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
            case 0: // success
                UiTools.myToastString(mContext,"注册成功");
                UserInfo userInfo = new UserInfo(mContext);
                // userId is read as a long; the other profile fields are read as strings.
                userInfo.setUserId(response.getJsonLong("userId"));
                userInfo.setUserName(response.getJsonString("name"));
                userInfo.setMobile(response.getJsonString("mobile"));
                userInfo.setEmail(response.getJsonString("email"));
                userInfo.setCompany(response.getJsonString("company"));
                userInfo.setHongbao(response.getJsonString("hongbao"));
                userInfo.setPortrait(response.getJsonString("portrait"));
                userInfo.setLogin(true);

                // Closes the earlier screens through their static activity fields, which must
                // already be set when this reply comes in.
                LoginActivity.activity.finish();
                RegisterOneActivity.activity.finish();
                RegisterTwoActivity.activity.finish();
                finish();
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
        }
        };
    };

    /**
     * Handles the password-reset reply; unlike sign-up, it stores no user data.
     */
    private Handler forgetHandler = new MyHandler(this) {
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
                // The login screen is left open here, so the user returns to it and can sign in
                // with the new password.
                case 0: // success
                    UiTools.myToastString(mContext,"密码修改成功");
                    RegisterOneActivity.activity.finish();
                    RegisterTwoActivity.activity.finish();
                    finish();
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
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_three);
        // Reads the same "type" and "phone" extra keys that RegisterOneActivity puts on its
        // intent.
        type = getIntent().getStringExtra("type");
        phoneNumber = getIntent().getStringExtra("phone");
        initView();
        setEnable();
        setListener();
    }

    private void initView(){
        passwordET = (EditText) findViewById(R.id.edit_password);
        passwordSureET = (EditText) findViewById(R.id.edit_password_sure);
        postBtn = (Button) findViewById(R.id.btn_post);
        if ("register".equals(type)){
            initTitle(TitleStyle.LEFT,"注册");
        } else {
            initTitle(TitleStyle.LEFT,"忘记密码");
            // In reset mode only the title and button text differ; the two password fields are the
            // same.
            postBtn.setText("修改密码");
        }
    }

    private void setListener(){
        titleLeftLayout.setOnClickListener(this);
        postBtn.setOnClickListener(this);
    }

    private void setEnable(){
        enableUtil = new EnableUtil(postBtn);
        enableUtil.addNewEditor(passwordET);
        enableUtil.addNewEditor(passwordSureET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_post:
                password = passwordET.getText().toString().trim();
                pwdAgain = passwordSureET.getText().toString().trim();
                // The length check runs before the match check: "abc12" is refused as too short
                // even if both fields agree, while "abcdef" and "abcdeg" pass here and are refused
                // later for not matching.
                if (password.length() < 6 || pwdAgain.length() < 6) {
                    UiTools.myToastString(mContext,"密码不能少于6位");
                } else {
                    if ("register".equals(type)){
                        register();
                    } else {
                        forgetPwd();
                    }
                }
                break;
        }
    }

    private void register(){
        TLog.d("123456 MD5 =>", Utils.MD5("123456"));
        // Matching is checked after trimming, so entries that differ only by leading or trailing
        // spaces count as equal.
        if (password.equals(pwdAgain)) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // Sign-up sends the phone as "login", while the reset request sends it as "mobile".
            paramMap.put("login", phoneNumber);
            // pwdAgain is safe to use here because it has just been found equal to password; the
            // value is passed through Utils.MD5 before sending.
            paramMap.put("password", Utils.MD5(pwdAgain));
            paramMap.put("version", "1.0");
            HttpClient httpClient = new HttpClient(mContext, mHandler, "http://app.venue-platform.example/uapi?method=taohuichang.member.register", paramMap);
            httpClient.getRequestToArray();
        } else {
            UiTools.myToastString(mContext,"两次输入密码不一致\n请重新输入！");
        }
    }

    /**
     * Same checks as register, but it posts to the reset method and routes the reply to
     * forgetHandler.
     */
    private void forgetPwd(){
        TLog.d("123456 MD5 =>", Utils.MD5("123456"));
        if (password.equals(pwdAgain)) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("mobile", phoneNumber);
            paramMap.put("password", Utils.MD5(pwdAgain));
            paramMap.put("version", "1.0");
            HttpClient httpClient = new HttpClient(mContext, forgetHandler, "http://app.venue-platform.example/uapi?method=taohuichang.member.forget.password", paramMap);
            httpClient.getRequestToArray();
        } else {
            UiTools.myToastString(mContext,"两次输入密码不一致\n请重新输入！");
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

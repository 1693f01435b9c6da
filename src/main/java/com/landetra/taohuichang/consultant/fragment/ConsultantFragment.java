/*
 * Shows the consultant screen, whose one button logs an analytics event and then hands the service
 * number to Utils.doCall.
 */
package com.landetra.taohuichang.consultant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.fragment.BaseFragment;
import com.landetra.taohuichang.common.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class ConsultantFragment extends BaseFragment {

    private Button calButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView and mContext come from BaseFragment. initView must run after inflation, because it
        // looks the button up in mView.
        mView = inflater.inflate(R.layout.fragment_consultant, null);
        initView();
        setOnListener();
        return mView;
    }

    private void initView() {
        calButton = (Button) mView.findViewById(R.id.btn_call);
    }

    private void setOnListener() {
        // The fragment itself is the listener, so clicks arrive in onClick below.
        calButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 拨打客服电话
            case R.id.btn_call:
                // The analytics event is logged before the call is handed off.
                MobclickAgent.onEvent(mContext, "adviser_call");
                Utils.doCall(mContext, "400-000-0000");
                break;
            default:
                break;
        }
    }

    @Override
    public void doBack() {
    }

}

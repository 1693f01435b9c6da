/*
 * Abstract base for the app's fragments. It stores the activity it is attached to as mContext, and
 * because the class is abstract, each concrete subclass must supply both onClick and doBack.
 */
package com.landetra.taohuichang.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected View mView;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	public abstract void doBack();
}

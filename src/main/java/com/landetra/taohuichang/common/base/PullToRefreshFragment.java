/*
 * Base list fragment with pull-down refresh and pull-up loading. onCreateView inflates the shared
 * layout, registers this fragment for both gestures, then asks the subclass for its list and then
 * its adapter. The subclass implements the refresh and load callbacks and posts to the two
 * handlers to stop each animation on the main thread.
 */
package com.landetra.taohuichang.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

/**
 * 下拉刷新、上拉加载的列表 Fragment
 */
public abstract class PullToRefreshFragment extends Fragment implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	protected Context mContext;
	protected View mView;
	protected AbPullToRefreshView mPullRefreshView;
	protected ListView mListView;
	protected BaseAdapter mAdapter;
	protected RelativeLayout noDataLayout;
	protected TextView noDataText;
	protected Button mbt_to_in_quiry;
	protected boolean isLastPage;

	/** 结束下拉刷新 */
	protected Handler headerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message works; send one when a refresh finishes, from any thread.
			mPullRefreshView.onHeaderRefreshFinish();
		}
	};

	/** 结束上拉加载 */
	protected Handler footerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same for pull-up loading.
			mPullRefreshView.onFooterLoadFinish();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for subclasses that need a Context apart from the view.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout parameters are not applied.
		mView = inflater.inflate(R.layout.fragment_pull_to_refresh, null);
		mPullRefreshView = (AbPullToRefreshView) mView.findViewById(R.id.mPullRefreshView);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		noDataLayout = (RelativeLayout) mView.findViewById(R.id.layout_no_data);
		noDataText = (TextView) mView.findViewById(R.id.text_no_data);
		mbt_to_in_quiry = (Button) mView.findViewById(R.id.bt_to_in_quiry);
		// initListView must set mListView and initAdapter must set mAdapter before setAdapter runs
		// below.
		initListView();
		initAdapter();
		mListView.setAdapter(mAdapter);
		return mView;
	}

	protected abstract void initListView();

	protected abstract void initAdapter();

	@Override
	public void onResume() {
		super.onResume();
	}
}

/*
 * Two-pane picker for a site type and a sub-type. SiteTypeFragment reports each top-level choice
 * to onItemSelected, which swaps a new SiteTypeDetailFragment into the detail frame with that item
 * and the list size. A row picked in the detail pane is kept through onDetailItemSelected. The
 * confirm button broadcasts both choices on SITE_TYPE_ACTION and closes the screen.
 */
package com.landetra.taohuichang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class SiteTypeActivity extends BaseFragmentActivity implements SiteTypeFragment.Callbacks, SiteTypeDetailFragment.Callbacks, View.OnClickListener {
	
	private RelativeLayout backRL;
	private Button quedingButton;
	
	/**
	 * Set as soon as SiteTypeFragment creates its view, because it reports row 0 at once.
	 */
	private String siteTypeItem = null;
	/**
	 * Keeps its last value when the top-level type changes and is replaced only by another detail
	 * pick, so it is null until one is made.
	 */
	private String siteTypeDetailItem = null;
	
	private FragmentManager fm;
    private FragmentTransaction ft;
	
	private Toast mToast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.site_type);
		
		init();
		setOnClickListener();
	}
	
	private void init() {
		
		backRL = (RelativeLayout) findViewById(R.id.site_type_back_relativeLayoutId);
		quedingButton = (Button) findViewById(R.id.site_type_queding_buttonId);
	}

	private void setOnClickListener() {
		
		backRL.setOnClickListener(this);
		quedingButton.setOnClickListener(this);
	}
	
	@Override
	public void onItemSelected(int position, int size, String item) {
	
		siteTypeItem = item;
		
		fm = getSupportFragmentManager();
		// A fresh fragment on each selection, so each one gets its own arguments, which must be
		// set before commit attaches it.
		SiteTypeDetailFragment stdFragment = new SiteTypeDetailFragment();
		ft = fm.beginTransaction();
		ft.replace(R.id.site_type_detail_frameLayoutId, stdFragment, "stdFragment");
		
		Bundle b = new Bundle();
		b.putString("item", item);
		b.putInt("size", size);
		stdFragment.setArguments(b);
		
		ft.commit();
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.site_type_back_relativeLayoutId:
			
			finish();
			break;

		case R.id.site_type_queding_buttonId:
			
			Intent intent = new Intent();
			intent.setAction("com.landetra.action.SITE_TYPE_ACTION");
			// Either extra may be null if nothing was picked; receivers of the action must allow
			// for that.
			intent.putExtra("siteTypeItem", siteTypeItem);
			intent.putExtra("siteTypeDetailItem", siteTypeDetailItem);
	        sendBroadcast(intent);
			
			finish();
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onDetailItemSelected(int position, String item) {
		
		siteTypeDetailItem = item;
	}
	
	/**
	 * Reuses one Toast, so a new message replaces the shown one instead of queuing behind it.
	 */
	private void showToast(String msg) {

		if (mToast == null) {
			
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			
		} else {
			
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}
}

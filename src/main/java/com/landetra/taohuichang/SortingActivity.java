/*
 * Two-pane sort picker hosting SortFragment and SortDetailFragment. Each top-level choice clears
 * the earlier detail pick and loads a new SortDetailFragment with the item and size. Confirming
 * broadcasts only the detail choice as "sortName" on SITE_SORT_ACTION, then finishes.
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

/**
 * 
 * 排序的Activity
 *
 */
public class SortingActivity extends BaseFragmentActivity implements SortFragment.Callbacks,
		SortDetailFragment.Callbacks, View.OnClickListener {
	
	private RelativeLayout backRL;
	private Button quedingButton;
	
	/**
	 * Stored on each selection but not included in the confirm broadcast.
	 */
	private String sortItem = null;
	private String sortDetailItem = null;
	
	private FragmentManager fm;
    private FragmentTransaction ft;
	
	private Toast mToast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sort);
		
		init();
		setOnClickListener();
	}
	
	@Override
	public void onItemSelected(int position, int size, String item) {
		
		sortItem = item;
		// Cleared so a detail picked under an earlier sort item is not sent with a new one.
		sortDetailItem = null;
		
		fm = getSupportFragmentManager();
		SortDetailFragment sortFragment = new SortDetailFragment();
		ft = fm.beginTransaction();
		// A new detail fragment replaces the old one on each selection; setArguments must come
		// before commit.
		ft.replace(R.id.sort_detail_frameLayoutId, sortFragment, "sortFragment");
		
		Bundle b = new Bundle();
		b.putString("item", item);
		b.putInt("size", size);
		sortFragment.setArguments(b);
		
		ft.commit();
	}
	
	@Override
	public void onDetailItemSelected(int position, String item) {
		
		sortDetailItem = item;
	}
	
	private void init() {
		
		backRL = (RelativeLayout) findViewById(R.id.sort_back_relativeLayoutId);
		quedingButton = (Button) findViewById(R.id.sort_queding_buttonId);
	}
	
	private void setOnClickListener() {
		
		backRL.setOnClickListener(this);
		quedingButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.sort_back_relativeLayoutId:
			
			finish();
			break;

		case R.id.sort_queding_buttonId:
			
			Intent intent = new Intent();
			// Null if confirm is pressed before any detail row is picked.
			intent.putExtra("sortName", sortDetailItem);
			intent.setAction("com.landetra.action.SITE_SORT_ACTION");
	        sendBroadcast(intent);
			
			finish();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Keeps one Toast and updates its text, so rapid messages do not stack.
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

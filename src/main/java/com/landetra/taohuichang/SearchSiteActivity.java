/*
 * Collects the criteria for a venue search and opens the result list with them. City and activity
 * type are picked in other screens (CityActivity, HuodongTypeActivity), and each choice comes back
 * as a broadcast to one of two inner receivers, which update the labels and, for the city, cityId.
 * The headcount and keywords are typed directly. The search button stores cityId in the shared
 * MyApplication and passes the type value, headcount and keywords in a Bundle to
 * SearchListActivity. Both receivers are registered in init() from onCreate and unregistered in
 * onDestroy, so they keep receiving while the picker screens are on top.
 */
package com.landetra.taohuichang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.utils.MapUtils;

public class SearchSiteActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout backRL, cityRL, typeRL;
	private TextView cityTV, typeTV;
	private EditText renshuET, keywordsET;
	private Button searchButton;
	
	private SearchSiteCityReceiver ssCityReceiver;
	private HuodongTypeReceiver hTypeReceiver;
	
	private MapUtils mapUtils;
	private MyApplication myApp;
	
	/**
	 * Default city id paired with cityName below; it is what gets stored on search until a city
	 * broadcast replaces it.
	 */
	private int cityId = 394;
	private String cityName = "重庆";
	/**
	 * Overwritten from typeTV before it is read on search.
	 */
	private String activityString = "BUXIAN";
	private String renshuString = "";
	private String name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_site);
		
		init();
		setOnClickListener();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Unregisters the two receivers registered in init(); each register must stay matched by
    	// one unregister here.
    	unregisterReceiver(ssCityReceiver);
    	unregisterReceiver(hTypeReceiver);
    }
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.search_site_back_relativeLayoutId:
			
			finish();
			break;
			
		case R.id.search_site_city_relativeLayoutId:
	
			Intent intent = new Intent(this, CityActivity.class);
			// Names this screen as the caller; the city choice is expected back on the action
			// SearchSiteCityReceiver listens for.
			intent.putExtra("china_city", "SearchSiteActivity");
			startActivity(intent);
			break;
			
		case R.id.search_site_type_relativeLayoutId:
			
			Intent intent1 = new Intent(this, HuodongTypeActivity.class);
			intent1.putExtra("activity_type", "SearchSiteActivity");
			startActivity(intent1);
			break;
			
		case R.id.search_site_search_buttonId:
			
			// The city travels through the application object rather than the Bundle, so the
			// result screen must read it from there.
			myApp.setSiteCityId(cityId);
			
			Intent intent2 = new Intent(this, SearchListActivity.class);
			Bundle b = new Bundle();
			
			// 将所选活动类型名称转换为对应的值，"不限"时传空字符串
            activityString = typeTV.getText().toString();
            b.putString("activityString", "BUXIAN".equals(mapUtils.getHuodongTypeValue(activityString))? "" : mapUtils.getHuodongTypeValue(activityString));
			
            // Sent as the raw text typed, so an empty field gives "".
            renshuString = renshuET.getText().toString();
            renshuString =  renshuString == null ? "" : renshuString;
            b.putString("renshuString", renshuString);
            
            name = keywordsET.getText().toString();
            name = name == null ? "" : name;
            b.putString("name", name);
            
            intent2.putExtras(b);
			startActivity(intent2);
			
			break;
			
		default:
			break;
		}
	}
	
	private void init() {
		
		backRL = (RelativeLayout) findViewById(R.id.search_site_back_relativeLayoutId);
		cityRL = (RelativeLayout) findViewById(R.id.search_site_city_relativeLayoutId);
		cityTV = (TextView) findViewById(R.id.search_site_city_textViewId);
		typeRL = (RelativeLayout) findViewById(R.id.search_site_type_relativeLayoutId);
		typeTV = (TextView) findViewById(R.id.search_site_type_textViewId);
		renshuET = (EditText) findViewById(R.id.search_site_renshu_editTextId);
		keywordsET = (EditText) findViewById(R.id.search_site_keywords_editTextId);
		searchButton = (Button) findViewById(R.id.search_site_search_buttonId);
		
		// Created here so onClick can map type labels; init() must run before any click.
		mapUtils = new MapUtils(this);
		myApp = (MyApplication) getApplication();
		
		// Registered only after the views above are looked up, because both receivers write
		// straight into cityTV and typeTV.
		ssCityReceiver = new SearchSiteCityReceiver();
		IntentFilter cityFilter = new IntentFilter();
		cityFilter.addAction("com.landetra.action.SEARCH_SITE_CITY_ACTION");
		registerReceiver(ssCityReceiver, cityFilter);
		
		hTypeReceiver = new HuodongTypeReceiver();
		IntentFilter typeFilter = new IntentFilter();
		typeFilter.addAction("com.landetra.action.SEARCH_SITE_TYPE_ACTION");
		registerReceiver(hTypeReceiver, typeFilter);
	}
	
	private void setOnClickListener() {
		
		backRL.setOnClickListener(this);
		cityRL.setOnClickListener(this);
		typeRL.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}
	
	/**
	 * Shows the "type" extra as the label; that label is what the search button later maps to a
	 * type value.
	 */
	class HuodongTypeReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String typeName = intent.getStringExtra("type");
			Log.v("type", "--------"+typeName);
				
			typeTV.setText(typeName);
		}
	}
	
	/**
	 * Takes the city name and id from the broadcast; when the "id" extra is missing, the id falls
	 * back to 394, the same as the field default.
	 */
	class SearchSiteCityReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			cityName = intent.getStringExtra("city");
			cityId = intent.getIntExtra("id", 394);
			
			if (cityName.equals(cityTV.getText().toString())) {
				
				cityTV.setText(cityName);
			
			} else {
				
				cityTV.setText(cityName);
			}
		}
	}
}

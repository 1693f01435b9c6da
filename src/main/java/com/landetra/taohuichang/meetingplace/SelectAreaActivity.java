/*
 * Shows a three-level area picker for one city and hands the chosen area back to the calling
 * screen. onCreate reads the city name and previously chosen positions from the launching intent.
 * getDataArray then loads, from FinalDb, the first level for the city, the second level under the
 * chosen first item and the third level under the chosen second item, and initList binds the three
 * ListViews to them. A click on the first level reloads the lower levels, a click on the second
 * level either returns a result or reveals the third level, and a click on the third level always
 * returns a result. The item lists and position fields are shared state that the click handlers
 * rewrite and the index helpers read.
 */
package com.landetra.taohuichang.meetingplace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.meetingplace.areautils.FirstAdapter;
import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondAdapter;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlyAdapter;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SelectAreaActivity extends BaseActivity {

	private Context context;
	
	private ListView firstMenuListView;
	private FirstAdapter firstMenuListViewAdapter;
	private ListView secondMenuListView;
	private SecondAdapter secondMenuListViewAdapter;
	private ListView thirdMenuListView;
	private ThirdlyAdapter thirdMenuListViewAdapter;
	private String cityNams;//城市名
	private FinalDb mfinalDb;
	/**
	 * Each get*Data call assigns the query result to its field, so these start as empty
	 * placeholders and are replaced rather than refilled.
	 */
	private List<ThirdlySpois> thirdItem=new ArrayList<ThirdlySpois>();
	private List<SecondSpois> secondItem=new ArrayList<SecondSpois>();
	private List<FirstSpois>firstItem=new ArrayList<FirstSpois>();
	
	/**
	 * Zero-based selection per level, seeded from the intent and written back into the result so
	 * the caller can reopen the picker at the same spot.
	 */
	private int firstPosition = 0;
	private int secondPosition = 0;
	private int thirdPosition = 0;
	
	private String areaName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		mfinalDb = new ThcApplication().getFinalDb();
		context = this;
		Intent initen=getIntent();
		// A missing position extra falls back to 0, the first entry of its level; a missing city
		// name stays null and is later quoted as the text null.
		try {
			cityNams=initen.getStringExtra("cityNams");
			firstPosition=initen.getIntExtra("firstPosition", 0);
			secondPosition=initen.getIntExtra("secondPosition", 0);
			thirdPosition=initen.getIntExtra("thirdPosition", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		initView();
	}

	private void initView()
	{
		initTitle(TitleStyle.LEFT, "区域位置");
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView2);
		thirdMenuListView = (ListView) findViewById(R.id.listView3);
		// LayoutParams widths are raw pixels, so the first list is fixed at 320 pixels while
		// filling the height.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(320, LinearLayout.LayoutParams.MATCH_PARENT);
		firstMenuListView.setLayoutParams(params);
		titleLeftLayout.setOnClickListener(this);
		getDataArray();	//获取数据信息
	}

	@Override
	public void onClick(View v) {
		// 判断点击事件
		switch (v.getId()) {
		case R.id.layout_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getDataArray()
	{
		firstItem.clear();
		secondItem.clear();
		thirdItem.clear();
		// Order matters: the second query needs the first list's entry at firstPosition, and the
		// third needs the second list's entry at secondPosition. An out-of-range saved position
		// makes the helper return an empty code for the next query.
		try {
			getFirstData(cityNams);		
			// The second level is filtered by the first item's parentCode, while the third level
			// is filtered by the second item's own code.
			getSecondData(getFirstParentCode(firstPosition),cityNams); 
			getThirdData(getSecondCode(secondPosition),cityNams);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		initList();
	}

	private void initList()
	{
		firstMenuListViewAdapter = new FirstAdapter(context, firstItem,
				 R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector,
				firstMenuListView);
		firstMenuListViewAdapter.setTextSize(15);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition, firstItem);
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.setOnItemClickListener(new FirstAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// A new first-level pick moves the second level to its first entry and loads that
				// entry's children into the third level.
				firstPosition=position;
				getSecondData(getFirstParentCode(position),cityNams);
				secondMenuListViewAdapter.notifyDataSetChanged();
				
				secondMenuListViewAdapter. setSelectedPositionNoNotify(0, secondItem);
				getThirdData(getSecondCode(0),cityNams);
				
				TLog.out("==thirdItem的数据==first== "+thirdItem.size()+"----getSecondCode(0)-->"+getSecondCode(0)+"---getSecondParentCode---->"+getSecondParentCode(0));
				// An empty third level is hidden, so only two lists show.
				if(thirdItem.size()<=0){
					thirdMenuListView.setVisibility(View.GONE);
				}else{
					thirdMenuListView.setVisibility(View.VISIBLE);
				}				
				thirdMenuListViewAdapter.notifyDataSetChanged();
				thirdMenuListViewAdapter.setSelectedPositionNoNotify(0,thirdItem);
			}
		});
		
		if (secondItem.size()<=1) {
			secondMenuListViewAdapter = new SecondAdapter(context, secondItem,
					R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector,
					secondMenuListView);
		} else {
			secondMenuListViewAdapter = new SecondAdapter(context, secondItem,
					R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector,
					secondMenuListView);
		}
		
		secondMenuListViewAdapter.setTextSize(15);
		secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition, secondItem);
		secondMenuListView.setAdapter(secondMenuListViewAdapter);
		secondMenuListViewAdapter
				.setOnItemClickListener(new SecondAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						secondPosition=position;

						/**
						 * 切换了第二个列表使子列表显示隐藏
						 */
					
						try {
							getThirdData(getSecondCode(position),cityNams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						TLog.out("==thirdItem的数据==second== "+thirdItem.size()+"----getSecondCode(0)-->"+getSecondCode(position));
						// With no third-level children, the second-level item is the final choice.
						// The result carries its id, parentCode, all three positions, name and
						// coordinates, and the activity closes.
						if (thirdItem.size()<=0) {
							thirdMenuListView.setVisibility(View.GONE);
							
							Intent areaIntent=new Intent();
							areaIntent.putExtra("id", getsecondId(position));
							areaIntent.putExtra("parentCode", getSecondParentCode(position));
							areaIntent.putExtra("firstPosition", firstPosition);
							areaIntent.putExtra("secondPosition", secondPosition);
							areaIntent.putExtra("thirdPosition", thirdPosition);
                           areaIntent.putExtra("areaName", secondItem.get(position).getName());
							areaIntent.putExtra("lat", secondItem.get(position).getLat());
							areaIntent.putExtra("lng", secondItem.get(position).getLng());
							setResult(RESULT_OK,areaIntent);
							finish();
						}else {
							thirdMenuListView.setVisibility(View.VISIBLE);
							thirdMenuListViewAdapter.notifyDataSetChanged();
							thirdMenuListViewAdapter.setSelectedPositionNoNotify(0,thirdItem);
						}						
					}
				});
		
		// Sets the initial visibility from the third level loaded by getDataArray.
		if(thirdItem.size()<=0){
			thirdMenuListView.setVisibility(View.GONE);
		}else{
			thirdMenuListView.setVisibility(View.VISIBLE);
		} 
		thirdMenuListViewAdapter = new ThirdlyAdapter(context, thirdItem,
				  R.mipmap.choose_item_right, R.drawable.choose_plate_item_selector,
				thirdMenuListView);
		thirdMenuListViewAdapter.setTextSize(15);
		thirdMenuListViewAdapter.setSelectedPositionNoNotify(thirdPosition, thirdItem);
		thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
		thirdMenuListViewAdapter
				.setOnItemClickListener(new ThirdlyAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						thirdPosition=position;
						
						// Builds the same result extras as a childless second-level pick, but from
						// the third-level entry.
						Intent areaIntent=new Intent();
						areaIntent.putExtra("id", getThirdId(position));
						areaIntent.putExtra("parentCode", getThirdParentCode(position));
						areaIntent.putExtra("firstPosition", firstPosition);
						areaIntent.putExtra("secondPosition", secondPosition);
						areaIntent.putExtra("thirdPosition", thirdPosition);
						areaIntent.putExtra("areaName", thirdItem.get(position).getName());
						areaIntent.putExtra("lat", thirdItem.get(position).getLat());
						areaIntent.putExtra("lng", thirdItem.get(position).getLng());
						setResult(RESULT_OK,areaIntent);
						finish();
					}
				});
		setDefaultSelect();
	}

	/**
	 * Runs after every adapter is set, scrolling each list to its restored position.
	 */
	public void setDefaultSelect() {
		firstMenuListView.setSelection(firstPosition);
		secondMenuListView.setSelection(secondPosition);
		thirdMenuListView.setSelection(thirdPosition);
	}
	
	// 转义双引号，避免拼接到查询条件时被注入
	private static String quote(String value)
	{
		// String.valueOf turns null into the text null instead of throwing. Example: ab"c becomes
		// ab""c, which SQL reads as one literal quote inside a double-quoted value.
		return String.valueOf(value).replace("\"", "\"\"");
	}
	
	private void  getFirstData(String cityNam)
	{
		// Empties the old list object before the field is pointed at the new query result.
		firstItem.clear();
		firstItem=mfinalDb.findAllByWhere(FirstSpois.class, "cityNam=\"" + quote(cityNam) + "\"");
	}
	
	private void getSecondData(String parentCode,String cityNam)
	{
		secondItem.clear();
		secondItem=mfinalDb.findAllByWhere(SecondSpois.class,
                "cityNam=\"" + quote(cityNam) + "\" AND parentCode=\"" + quote(parentCode) + "\"");
	}
	
	private void getThirdData(String parentCode,String cityNam)
	{	
		thirdItem.clear();	
		// If this query throws, thirdItem stays as the cleared list, so callers see no children
		// and hide the third list.
		try {
			thirdItem=mfinalDb.findAllByWhere(ThirdlySpois.class,
                  "cityNam=\"" + quote(cityNam) + "\" AND parentCode=\"" + quote(parentCode) + "\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each index helper prints the stack trace and returns an empty string rather than throwing on
	 * an empty list or out-of-range position. Callers pass that empty string on to the next query
	 * or into the result.
	 */
	private String  getFirstParentCode(int firstPosition){
		String result="";
		try {
			result=firstItem.get(firstPosition).getParentCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String  getSecondParentCode(int secondPosition){
		String result="";
		try {
			result=secondItem.get(secondPosition).getParentCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * This code is the parentCode that the third-level rows under this entry are queried with.
	 */
	private String  getSecondCode(int secondPosition){
		String result="";
		try {
			result=secondItem.get(secondPosition).getCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	private String  getThirdParentCode(int thirdPosition){
		String result="";
		try {
			result=thirdItem.get(thirdPosition).getParentCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Supplies the id extra for a second-level item returned as the final choice.
	 */
	private String  getsecondId(int secondPosition){
		String result="";
		try {
			result=secondItem.get(secondPosition).getSpoisId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String  getThirdId(int thirdPosition){
		String result="";
		try {
			result=thirdItem.get(thirdPosition).getSpoisId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}

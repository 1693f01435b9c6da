/*
 * Hosts a two-pane area picker for the current city. AreaFragment lists the top-level categories
 * and reports a pick through onItemSelected, which swaps in an AreaDetailFragment for that
 * category; the detail pane reports the chosen point through onDetailItemSelected. On creation,
 * unless MyApplication already caches data for the city id, a background task fetches the
 * regionpoisearch gateway. getMap parses the response into Poi lists keyed by category name, and
 * the result is stored in that per-city cache, which the detail fragment reads. The confirm button
 * broadcasts the chosen category class and point id, then closes the screen.
 */
package com.landetra.taohuichang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.model.Poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区
 * 
 */
public class AreaActivity extends BaseFragmentActivity implements
		AreaFragment.Callbacks, AreaDetailFragment.Callbacks, View.OnClickListener
{
	private RelativeLayout backRL;
	private Button quedingButton;
	private Toast mToast = null;
	/**
	 * Name of the last top-level category picked; on confirm it decides the "area" extra.
	 */
	private String areaItem = null;
	/**
	 * Set together with itemId by the detail pane; itemId -1 means no point has been picked yet.
	 */
	private String areaDetailItem = null;
	private FragmentManager fm;
	private FragmentTransaction ft;

	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * 394 is only the starting value; init replaces it with the site city id from MyApplication
	 * before any request or cache lookup.
	 */
	private int cityId = 394;
	private Map<String, Object> positionMap = null;
	private List<Poi> list = null;
	private String url;
	private MyApplication myApp;
	private int itemId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area);
		// init has to run first: the task body and the cache check below use myApp and
		// mAbTaskQueue, which are null until init assigns them.
		init();
		setOnClickListener();

		// 通过AbTaskItem来构造
		AbTaskItem item1 = new AbTaskItem();
		// 在线程池中执行
		item1.listener = new AbTaskListener()
		{

			@Override
			public void get()
			{
				try
				{

					// The URL is the configured base address plus the city id, e.g.
					// ".../gateway/regionpoisearch?id=394" for city 394.
					url = getResources().getString(R.string.address_ip_test)
							+ "/gateway/regionpoisearch?id=" + cityId;
					String json = HttpUtils.getJsonContent(url);
					// An empty response from HttpUtils is treated as a timeout, and nothing is
					// cached.
					if (!json.equals(""))
					{
						positionMap = getMap(json);
						if (positionMap != null)
						{
							System.out.println(positionMap.get("不限"));
							System.out.println(positionMap.get("区域"));
							System.out.println(positionMap.get("热门商圈"));
							System.out.println(positionMap.get("地铁沿线"));
							System.out.println(positionMap.get("机场/车站"));
							System.out.println(positionMap.get("大学周边"));
							System.out.println(positionMap.get("景点/景区"));

							// Caching under the city id lets AreaDetailFragment and later visits
							// read the lists without another request.
							myApp.putMap(cityId, positionMap);
						} else
						{
							System.out.println("没数据！");
						}
					} else
					{
						System.out.println("链接超时！");
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void update()
			{
				// 获取子线程的数据，并且更新UI
				if (positionMap != null)
				{
					positionMap.size();
				}
			}
		};

		// The fetch runs only when this city has no cached entry.
		if (!myApp.getMap().containsKey(cityId))
		{
			mAbTaskQueue.execute(item1);
		}

	}

	private void init()
	{
		backRL = (RelativeLayout) findViewById(R.id.area_back_relativeLayoutId);
		quedingButton = (Button) findViewById(R.id.area_queding_buttonId);
		mAbTaskQueue = AbTaskQueue.getInstance();
		myApp = (MyApplication) getApplication();
		cityId = myApp.getSiteCityId();
		Log.v("cityId", "---" + cityId);
	}

	private void setOnClickListener()
	{
		backRL.setOnClickListener(this);
		quedingButton.setOnClickListener(this);
	}

	@Override
	public void onItemSelected(int position, int size, String item)
	{
		areaItem = item;
		fm = getSupportFragmentManager();
		AreaDetailFragment adFragment = new AreaDetailFragment();
		ft = fm.beginTransaction();
		// replace discards the previous detail pane on every category pick. The category name
		// passed as "item" is the key the detail pane looks up in the cached map.
		ft.replace(R.id.area_detail_frameLayoutId, adFragment, "adFragment");
		Bundle b = new Bundle();
		b.putString("item", item);
		adFragment.setArguments(b);
		ft.commit();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.area_back_relativeLayoutId:
			AreaActivity.this.finish();
			break;
		case R.id.area_queding_buttonId:

			// Confirming needs a point chosen in the detail pane; the initial -1 id blocks
			// confirming before any detail tap.
			if (areaDetailItem != null && itemId != -1)
			{
				Intent intent = new Intent();
				intent.setAction("com.landetra.action.SITE_AREA_ACTION");

				// Only "不限" and "区域" are sent under their own names; every other category is sent
				// as "其他". For example, a pick under 地铁沿线 with id 12 broadcasts area "其他" and
				// areaId 12.
				if ("不限".equals(areaItem))
				{
					intent.putExtra("area", "不限");
				} else if ("区域".equals(areaItem))
				{
					intent.putExtra("area", "区域");
				} else
				{
					intent.putExtra("area", "其他");
				}
				intent.putExtra("areaId", itemId);

				// The result goes out as a broadcast with the SITE_AREA_ACTION action rather than
				// as an activity result, so only receivers registered for that action see it.
				sendBroadcast(intent);
				AreaActivity.this.finish();
			} else
			{
				showToast("请选择!");
			}

			break;

		}

	}

	private void showToast(String str)
	{
		if (mToast == null)
		{
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else
		{
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	@Override
	public void onDetailItemSelected(int position, String item, int id)
	{
		areaDetailItem = item;
		itemId = id;
	}

	/**
	 * 处理json数据，并返回map
	 * */

	public static Map<String, Object> getMap(String json)
	{
		// The response is two-level: the outer JSON has an "executed" flag and a "content" string.
		// That string is itself JSON, carrying "success", "executed", and "regions" and "pois"
		// strings. A category key is added only when its part of the data is reached.
		Map<String, Object> positionMap = new HashMap<String, Object>();
		List<Poi> buxianList = new ArrayList<Poi>();
		List<Poi> areaList = new ArrayList<Poi>();
		List<Poi> universityList = new ArrayList<Poi>();
		List<Poi> fjList = new ArrayList<Poi>();
		List<Poi> subwayList = new ArrayList<Poi>();
		List<Poi> sqList = new ArrayList<Poi>();
		List<Poi> airportList = new ArrayList<Poi>();
		Map<String, Object> map = JacksonTools.jsonToMap(json, true);
		// Unboxing needs "executed" to be present; a missing key throws a NullPointerException,
		// which the fetch task's catch prints.
		Boolean executed = (Boolean) map.get("executed");
		if (executed)
		{
			Map<String, Object> map1 = JacksonTools.jsonToMap(
					(String) map.get("content"), true);
			Boolean success1 = (Boolean) map1.get("success");
			Boolean executed1 = (Boolean) map1.get("executed");
			if (success1 && executed1)
			{
				// A synthetic entry with id 0 named "不限" is always the only item of the 不限
				// category whenever the inner flags are true.
				Poi poi = new Poi();
				poi.setId(0);
				poi.setName("不限");
				buxianList.add(poi);
				positionMap.put("不限", buxianList);

				// regions-------------------------

				String regions = (String) map1.get("regions");
				// regions parses to a list of maps, each holding an Integer "id" and a String
				// "name"; the 区域 key is set only when that list is non-empty.
				if (regions != null)
				{
					List<Map<String, Object>> list = JacksonTools
							.jsonToListMap(regions);
					if (list != null && list.size() > 0)
					{

						for (int i = 0; i < list.size(); i++)
						{
							Poi p = new Poi();
							p.setId((Integer) list.get(i).get("id"));
							p.setName((String) list.get(i).get("name"));
							areaList.add(p);
						}
						positionMap.put("区域", areaList);
					}
				}

				// pois-------------------------

				String pois = (String) map1.get("pois");
				if (pois != null)
				{
					List<Map<String, Object>> list = JacksonTools
							.jsonToListMap(pois);
					if (list != null && list.size() > 0)
					{
						// Each pois entry is routed by its "code". COLLEGE, SCENIC, BUSINESS and
						// TRAFFIC nest two levels (entry → spois → spois), and only the innermost
						// items become Poi; SUBWAY takes its spois directly. For example, TRAFFIC
						// with spois [{spois:[{id:5},{id:6}]}] yields Pois 5 and 6 under 机场/车站.
						for (int i = 0; i < list.size(); i++)
						{
							String code = (String) list.get(i).get("code");
							if (code != null)
							{
								// COLLEGE-------------大学周边
								if ("COLLEGE".equals(code))
								{
									List<Map<String, Object>> spois = (List<Map<String, Object>>) list
											.get(i).get("spois");
									if (spois != null && spois.size() > 0)
									{
										for (int j = 0; j < spois.size(); j++)
										{

											List<Map<String, Object>> spois2 = (List<Map<String, Object>>) spois
													.get(j).get("spois");
											if (spois2 != null
													&& spois2.size() > 0)
											{
												for (int k = 0; k < spois2
														.size(); k++)
												{
													Poi p = new Poi();
													p.setId((Integer) spois2
															.get(k).get("id"));
													p.setName((String) spois2
															.get(k)
															.get("name"));

													universityList.add(p);
												}
											}

										}
									}
									// The key is set even when nothing was collected, so a
									// category can map to an empty list. If the same code appears
									// twice, both entries accumulate into the same list.
									positionMap.put("大学周边", universityList);
								}

								// SCENIC-------------景点/景区
								if ("SCENIC".equals(code))
								{
									List<Map<String, Object>> spois = (List<Map<String, Object>>) list
											.get(i).get("spois");
									if (spois != null && spois.size() > 0)
									{
										for (int j = 0; j < spois.size(); j++)
										{
											List<Map<String, Object>> spois2 = (List<Map<String, Object>>) spois
													.get(j).get("spois");
											if (spois2 != null
													&& spois2.size() > 0)
											{
												for (int k = 0; k < spois2
														.size(); k++)
												{
													Poi p = new Poi();
													p.setId((Integer) spois2
															.get(k).get("id"));
													p.setName((String) spois2
															.get(k)
															.get("name"));
													fjList.add(p);
												}
											}
										}
									}
									positionMap.put("景点/景区", fjList);
								}

								// SUBWAY
								if ("SUBWAY".equals(code))
								{
									List<Map<String, Object>> spois = (List<Map<String, Object>>) list
											.get(i).get("spois");
									if (spois != null && spois.size() > 0)
									{
										for (int j = 0; j < spois.size(); j++)
										{
											Poi p = new Poi();
											p.setId((Integer) spois.get(j)
													.get("id"));
											p.setName((String) spois.get(j)
													.get("name"));
											subwayList.add(p);
										}
									}
									positionMap.put("地铁沿线", subwayList);
								}

								// BUSINESS商圈

								if ("BUSINESS".equals(code))
								{
									List<Map<String, Object>> spois = (List<Map<String, Object>>) list
											.get(i).get("spois");
									if (spois != null && spois.size() > 0)
									{
										for (int j = 0; j < spois.size(); j++)
										{
											List<Map<String, Object>> spois2 = (List<Map<String, Object>>) spois
													.get(j).get("spois");
											if (spois2 != null
													&& spois2.size() > 0)
											{
												for (int k = 0; k < spois2
														.size(); k++)
												{
													Poi p = new Poi();
													p.setId((Integer) spois2
															.get(k).get("id"));
													p.setName((String) spois2
															.get(k)
															.get("name"));
													sqList.add(p);
												}
											}
										}
									}

									positionMap.put("热门商圈", sqList);
								}

								// TRAFFIC机场/车站
								if ("TRAFFIC".equals(code))
								{
									List<Map<String, Object>> spois = (List<Map<String, Object>>) list
											.get(i).get("spois");
									if (spois != null && spois.size() > 0)
									{
										for (int j = 0; j < spois.size(); j++)
										{
											List<Map<String, Object>> spois2 = (List<Map<String, Object>>) spois
													.get(j).get("spois");
											if (spois2 != null
													&& spois2.size() > 0)
											{
												for (int k = 0; k < spois2
														.size(); k++)
												{
													Poi p = new Poi();
													p.setId((Integer) spois2
															.get(k).get("id"));
													p.setName((String) spois2
															.get(k)
															.get("name"));
													airportList.add(p);
												}
											}
										}
									}
									positionMap.put("机场/车站", airportList);
								}
							}
						}
						return positionMap;
					}
				}
			}
		} else
		{
			System.out.println("没有查询到满足条件的数据！");
		}
		// Every path returns a non-null map. If the outer or inner flags are false it is empty; if
		// pois is missing or empty it holds at most 不限 and 区域.
		return positionMap;
	}
}

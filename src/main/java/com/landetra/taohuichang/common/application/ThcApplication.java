/*
 * Holds app-wide state for the process: a FinalDb database, user info, the screen size, and the
 * current, located and selected city. onCreate sets the static instance and opens the database
 * first, so the static package-info helpers and all database work depend on it having run.
 * getAllData sends a city name to the venue endpoint, and the response goes to getPlaceHandler.
 * That handler wipes the cached city, area and type tables and refills them and four category
 * tables from the JSON. The location listener updates currentCityName, which tags the types and
 * areas that handler saves.
 */
package com.landetra.taohuichang.common.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.tasks.StartHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.meetingplace.cityutils.HotCity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.meetingplace.cityutils.VisitCity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.meetingplace.typeutils.TypeUser;
import com.landetra.taohuichang.search.Model.AssortsModel;
import com.landetra.taohuichang.search.Model.FacilitysModel;
import com.landetra.taohuichang.search.Model.FeaturesModel;
import com.landetra.taohuichang.search.Model.PlaceModel;

import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThcApplication extends com.landetra.taohuichang.MyApplication {
	private FinalDb mFinalDb;
	private FinalDb mfinalDb;

	private static final String DB_NAME = "THC.db"; // 数据库名字
	/**
	 * Passed to FinalDb.create in both onCreate and getFinalDb; the upgrade listener below
	 * receives the old and new version numbers.
	 */
	private static final int DB_VERSION = 1; // 数据库版本，从1开始

	/**
	 * Kept static so any class can read the sizes without a Context; both stay 0 until onCreate
	 * stores them.
	 */
	private static int screenWidth;
	private static int screenHeight;

	private ThcDbUpdateListener thcDbUpdateListener;
	/**
	 * Assigned in onCreate; the static getters below dereference it, so calling them before the
	 * application is created throws a NullPointerException.
	 */
	private static ThcApplication mapplication;
	/**
	 * Default city until a location fix replaces it, and the city tag written onto every type and
	 * area row saved by getPlaceHandler.
	 */
	public String currentCityName = "重庆";// 初始时定为重庆

	static String TAG = "ThcApplication";
	static UserInfo userInfo;// 用户基本信息（账号、头像等）

	@Override
	public void onCreate() {
		super.onCreate();
		// Built first so getUserInfo returns a value as soon as onCreate has started.
		userInfo = new UserInfo(this);
		TLog.out("THC application oncreate");
		mapplication = this;
		
		// The listener must exist before FinalDb.create, which receives it for upgrade callbacks.
		thcDbUpdateListener = new ThcDbUpdateListener();
		mFinalDb = FinalDb.create(this, DB_NAME, false, DB_VERSION,
				thcDbUpdateListener);
		// Both database fields end up holding the same instance, because getFinalDb returns the
		// mFinalDb just created on the previous line.
		mfinalDb = getFinalDb();
		// JPush failures are caught here so that the screen-size setup below still runs.
		try {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The display size is read once at startup; nothing in this class updates it afterward
		// except the public setters.
		WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
			// 屏幕宽度
		setScreenWidth(wm.getDefaultDisplay().getWidth());
			// 屏幕高度
		setScreenHeight(wm.getDefaultDisplay().getHeight());
	}
	
	/**
	 * Receives the venue response requested by getAllData; only msg.what 0 is handled, and any
	 * other code leaves every table untouched.
	 */
	private Handler getPlaceHandler = new StartHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null message or an empty-string payload returns before any table is cleared.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			// 统计开始时间
		    long startTime =System.nanoTime();
			ResponseParser parser = null;
			// If obj is not a ResponseParser, the cast failure is swallowed and parser stays null;
			// the first getReturnJsonArray call then throws inside the outer try, so nothing is
			// inserted.
			try {
				parser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}			
			switch (msg.what) {
			case 0:// 成功   
				JSONArray venueUseList,allCities,hotCities, spois;
				long consumingTime;
				// 清空旧的数据
				try{
			        // Old rows are deleted before any parsing, so if parsing fails later the
			        // affected tables stay empty until a later successful response refills them.
			        UtilFinalDbHelper.deleteAllHotCity(mfinalDb);//全部的热门城市
			        UtilFinalDbHelper.deleteAllNormalCity(mfinalDb);//全部的普通城市
			        
			        UtilFinalDbHelper.deleteAllFirst(mfinalDb);//全部的一级地图
			        UtilFinalDbHelper.deleteAllSecond(mfinalDb);//全部的二级地图
			        UtilFinalDbHelper.deleteAllThirdly(mfinalDb);//全部的三级地图
			        
			        UtilFinalDbHelper.deleteAllType(mfinalDb);//全部的场地分类
			    }catch(Exception e){
			    	e.printStackTrace();
			    }
				
				// The first three lists each have their own inner try, so a bad entry stops only
				// that list; a failure fetching a list, or anywhere in the area tree, jumps to the
				// outer catch and skips every section after it.
				try {	
					/*获取场地分类*/
			        venueUseList = parser.getReturnJsonArray("venueUseList");
                    try{
   				        for(int j =0; j < venueUseList.length(); j ++){
                    	    TypeUser typeUser = new TypeUser();
                    	    JSONObject jsontype = venueUseList.getJSONObject(j);
                    	    typeUser.setTypeId(jsontype.optString("id"));
                    	    typeUser.setName(jsontype.optString("displayName"));
                    	    // Types are tagged with currentCityName as it stands when the response
                    	    // arrives, not with the cityString passed to getAllData.
                    	    typeUser.setCityNam(currentCityName);
                    	    UtilFinalDbHelper.saveTypeUser(mfinalDb, typeUser, currentCityName, jsontype.optString("displayName"));
                        }
                    }catch(Exception e){
                    	e.printStackTrace();
                    }
		            /*获取全部的城市*/
			        allCities = parser.getReturnJsonArray("allCities");
			        try{
			        	  for(int j =0; j < allCities.length(); j ++){
				        	    NormalCity normalcity = new NormalCity();
				        	    JSONObject jsonObject = allCities.getJSONObject(j);
				        	    normalcity.setCityId(jsonObject.optString("id"));
				        	    normalcity.setParentId(jsonObject.optString("parentId"));
				        	    normalcity.setName(jsonObject.optString("name"));
				        	    normalcity.setFirstP(jsonObject.optString("firstPinyin"));
				        	    normalcity.setShortPinyin(jsonObject.optString("shortPinyin"));
				                // Hot cities below go through the same field mapping, saved with
				                // saveHotCity instead.
				                UtilFinalDbHelper.saveNormalCity(mfinalDb, normalcity, normalcity.getCityId());
			              }
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
			       /*获取全部得热门城市*/
		             hotCities = parser.getReturnJsonArray("hotCities");
		             try{
		        	   for(int j =0; j < hotCities.length(); j ++){
		        		    HotCity hotcity = new HotCity();
		        		    JSONObject jsonObject = hotCities.getJSONObject(j);
		        		    hotcity.setCityId(jsonObject.optString("id"));
		        		    hotcity.setParentId(jsonObject.optString("parentId"));
		        		    hotcity.setName(jsonObject.optString("name"));
		        		    hotcity.setFirstP(jsonObject.optString("firstPinyin"));
		        		    hotcity.setShortPinyin(jsonObject.optString("shortPinyin"));
		        		    UtilFinalDbHelper.saveHotCity(mfinalDb, hotcity, hotcity.getCityId());
		        	      }
		         	}catch(Exception e){
		  	        	e.printStackTrace();
		  	        }
		             /*三级区域：一级区域下嵌套二级，二级下嵌套三级*/
		             spois = parser.getReturnJsonArray("spois");
		             // Unlike the lists above, this tree has no inner try: getJSONArray throws
		             // when an area lacks a "spois" key, which aborts the remaining areas and all
		             // the category parsing below.
		             for(int j =0; j < spois.length(); j ++){
		        	    FirstSpois firstspois = new FirstSpois();
		        	    JSONObject firstjson = spois.getJSONObject(j);
                        firstspois.setSpoisId(firstjson.optString("id"));
                        firstspois.setCityId(firstjson.optString("cityId"));
                        firstspois.setParentCode(firstjson.optString("parentCode"));
                        firstspois.setName(firstjson.optString("name"));
                        firstspois.setCityNam(currentCityName);
                        UtilFinalDbHelper.saveFirstData(mfinalDb, firstspois, currentCityName, firstjson.optString("name"));
                        //判断JSonArray的SPOIS是否存在
                        if(firstjson.getJSONArray("spois").length() > 0){
                        	JSONArray secondjson = firstjson.getJSONArray("spois");
                        	for(int p =0; p < secondjson.length(); p ++){
		        	              JSONObject secondjsonobject = secondjson.getJSONObject(p);
		        	              SecondSpois secondspois = new SecondSpois();
			        	          secondspois.setSpoisId(secondjsonobject.optString("id"));
			        	          secondspois.setCityId(secondjsonobject.optString("cityId"));
			        	          secondspois.setParentCode(secondjsonobject.optString("parentCode"));
			        	          secondspois.setName(secondjsonobject.optString("name"));
			        	          secondspois.setLat(secondjsonobject.optString("lat"));
                                  secondspois.setLng(secondjsonobject.optString("lng"));
                                  secondspois.setCode(secondjsonobject.optString("code"));
                                  secondspois.setCityNam(currentCityName);
                                  UtilFinalDbHelper.saveSecondData(mfinalDb, secondspois, currentCityName, firstjson.optString("parentCode"), secondjsonobject.optString("name"));
                                  // Example: one first-level area holding two sub-areas, each with
                                  // three entries, saves 1 first-level, 2 second-level and 6
                                  // third-level rows.
                                  if(secondjsonobject.getJSONArray("spois").length() > 0){
                         	            JSONArray thirdlyjson = secondjsonobject.getJSONArray("spois");
                            	        for(int m =0; m < thirdlyjson.length(); m ++){
		        	                   JSONObject thirdlyjsonJSONObject = thirdlyjson.getJSONObject(m);
		        	                   ThirdlySpois thirdlyspois = new ThirdlySpois();
			        	           thirdlyspois.setSpoisId(thirdlyjsonJSONObject.optString("id"));
			        	           thirdlyspois.setCityId(thirdlyjsonJSONObject.optString("cityId"));
			        	           thirdlyspois.setParentCode(thirdlyjsonJSONObject.optString("parentCode"));
			        	           thirdlyspois.setName(thirdlyjsonJSONObject.optString("name"));
			        	           thirdlyspois.setLat(thirdlyjsonJSONObject.optString("lat"));
                                   thirdlyspois.setLng(thirdlyjsonJSONObject.optString("lng"));
                                   thirdlyspois.setCode(thirdlyjsonJSONObject.optString("code"));
                                   thirdlyspois.setCityNam(currentCityName);
                                   UtilFinalDbHelper.saveThirdlyData(mfinalDb, thirdlyspois, currentCityName, secondjsonobject.optString("code"),thirdlyjsonJSONObject.optString("name"));
                            	        }
                                  }      
                                }
                        }
                    }
				    /***********************开始解析更多分类*****************************/    
				    //场地类型
			    	JSONArray jsonplace = null; 
			    	//成套成本
			    	JSONArray jsonassorts = null;
			    	//场地设施
			    	JSONArray jsonfacility = null;
			    	//场地特色
			    	JSONArray jsonfeatures = null;
				    jsonplace = parser.getReturnJsonArray("storeTypesList");
				    jsonassorts = parser.getReturnJsonArray("assortsCondition");
					jsonfacility = parser.getReturnJsonArray("facilityCondition");
				    jsonfeatures = parser.getReturnJsonArray("featureCondition");
		    		// Unlike the city, area and type tables, these four category tables are not
		    		// cleared before saving; each row is saved with its id passed alongside.
		    		for (int b = 0; b < jsonplace.length(); b++) {
		    			PlaceModel placemodel = new PlaceModel();
		    			JSONObject json = jsonplace.getJSONObject(b);
		    			placemodel.setPlaceId(json.optString("id"));
		    			placemodel.setPlaceName(json.optString("displayName"));
		    			UtilFinalDbHelper.savePlaceModel(mfinalDb,
		    					placemodel, json.optString("id"));
		    		}

		    		for (int c = 0; c < jsonassorts.length(); c++) {
		    			AssortsModel assortsmodels = new AssortsModel();
		    			JSONObject json = jsonassorts.getJSONObject(c);
		    			assortsmodels.setAssortsId(json.optString("id"));
		    			assortsmodels.setAssortsName(json
		    					.optString("displayName"));
		    			UtilFinalDbHelper.saveAssortsModel(mfinalDb,
		    					assortsmodels, json.optString("id"));
		    		}

		    		for (int d = 0; d < jsonfacility.length(); d++) {
		    			FacilitysModel facilitysmodel = new FacilitysModel();
		    			JSONObject json = jsonfacility.getJSONObject(d);
		    			facilitysmodel.setFacilityId(json.optString("id"));
		    			facilitysmodel.setFacilityName(json
		    					.optString("displayName"));
		    			UtilFinalDbHelper
		    					.saveFacilitysModel(mfinalDb, facilitysmodel,
		    							json.optString("id"));
		    		}

		    		for (int e = 0; e < jsonfeatures.length(); e++) {
		    			FeaturesModel featuresmodels = new FeaturesModel();
		    			JSONObject json = jsonfeatures.getJSONObject(e);
		    			featuresmodels.setFeaturesId(json.optString("id"));
		    			featuresmodels.setFeaturesName(json
		    					.optString("displayName"));
		    			UtilFinalDbHelper.saveFeaturesModel(mfinalDb,
		    					featuresmodels, json.optString("id"));
		    		}
				    /**********************************************************************/
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The elapsed time covers both clearing and parsing; dividing nanoseconds by 1000
				// prints microseconds, so 2,500,000 ns prints 2500.
				consumingTime= System.nanoTime() - startTime;
				System.out.println("解析时间消耗计算app===" + consumingTime / 1000);
				System.out.println("解析时间消耗计算app=2==");
				break;
			default:
				break;
			}
		}
	}; 
	
	
	/**
	 * 获取城市、区域及场地分类等数据
	 * 
	 */
	public void getAllData(String cityString) {
	    // The request carries the given city name and a fixed version string of 1.0; the response
	    // is handed to getPlaceHandler rather than returned here.
	    HashMap<String, Object> map = null;
		try {
			map =new HashMap<String, Object>();
			map.put("cityName", cityString);
			map.put("version", "1.0");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		TLog.out("main获取all找会场 参数:" + map.toString());
		new HttpClient(
				this,
				getPlaceHandler,
				"http://app.venue.example/uapi?method=venue.member.hotpoi", map).getRequestToArray();		
	}
	/**
	 * 根据清单中的UMENG_CHANNEL取得下载渠道ID
	 * 
	 * @return String 
	 * 
	 */
	public static String getDownSoure() {
		ApplicationInfo appInfo;
		// Starts at the value for the official-site channel, so metadata that matches no case
		// below keeps 30201.
		String ChannelId = "30201";
		String PakChannel = "guanwang";
		try {
			appInfo = mapplication.getPackageManager().getApplicationInfo(
					mapplication.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
			// Concatenating with "" turns a missing key into the string "null", which matches no
			// case and keeps the default; only NameNotFoundException is caught here.
			PakChannel = appInfo.metaData.get("UMENG_CHANNEL") + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ChannelId = "30201";
		}
		
		// Maps the channel name to its id; for example, "xiaomi" yields 20101 and "baidu_dsp"
		// yields 10102.
		switch (PakChannel) {
		case "baidu_dsp":
			ChannelId = "10102";//百度DSP渠道
			break;
		case "baidu":
			ChannelId = "10101";// 百度渠道
			break;
		case "Tencent":
			ChannelId = "10201";// 腾讯
			break;
		case "_360":
			ChannelId = "10301";// 360
			break;
		case "anzhi":
			ChannelId = "10401";// 安智
			break;
		case "taoyingyong":
			ChannelId = "10501";// 淘应用
			break;
		case "kuchuan":
			ChannelId = "10601";// 酷传
			break;
		case "jifeng":
			ChannelId = "10701";// 机锋
			break;
		case "wandoujia":
			ChannelId = "10801";// 豌豆荚
			break;
		case "momo":
			ChannelId = "10901";// momo
			break;
		case "xiaomi":
			ChannelId = "20101";// 小米
			break;			
		case "huawei":
			ChannelId = "20201";// 华为
			break;
		case "meizu":
			ChannelId = "20301";// 魅族
			break;		
		case "oppo":
			ChannelId = "20401";// oppo
			break;	
		case "guanwang":
			ChannelId = "30201";// 官网
			break;		
		default:
			break;
		}
		return ChannelId;
	}
	
	/**
	 * 取得版本号
	 * 
	 * @return String
	 */
	public static String getVersionCode() {
		// Returns an empty string if the package lookup fails; the int versionCode becomes text,
		// so 12 becomes "12".
		String VersionCode = "";
		try {
			PackageManager pm = mapplication.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mapplication.getApplicationContext().getPackageName(), 0);
			/* 当前应用的版本号 */
			VersionCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			TLog.i(TAG, "获得版本号失败");
		}
		return VersionCode;
	}

	/**
	 * 取得版本名
	 * 
	 * @return String
	 */
	public static String getVersionName() {
		// Unlike getVersionCode, a failed lookup returns a message string rather than an empty
		// string, so an empty check cannot detect the failure.
		String VersionName = "";
		try {
			PackageManager pm = mapplication.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mapplication.getApplicationContext().getPackageName(), 0);
			VersionName = pi.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			TLog.i(TAG, "获得版本号失败");
			VersionName = "获得版本号失败";
		}
		return VersionName;
	}
	

	/**
	 * 取得包名
	 * 
	 * @return String
	 */
	public static String getPac() {
		// Returns the package name read back from PackageInfo, or an empty string if the lookup
		// fails.
		String PakageName = "";
		try {
			PackageManager pm = mapplication.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mapplication.getApplicationContext().getPackageName(), 0);
			PakageName = pi.packageName + "";
		} catch (PackageManager.NameNotFoundException e) {
			TLog.i(TAG, "获得版本号失败");
		}
		return PakageName;
	}

	/**
	 * 用户基本信息
	 * @return UserInfo
	 */
	public static UserInfo getUserInfo() {
		// Null until onCreate has created it.
		return userInfo;
	}

    /**
     * 获取系统数据库
     * 
     * @return FinalDb
     * 
     */
	public FinalDb getFinalDb() {
		// onCreate already assigns mFinalDb before calling this, so this branch runs only if the
		// field is still null; it creates the database with the boolean flag true instead of
		// false.
		if (mFinalDb == null) {
			mFinalDb = FinalDb.create(this, DB_NAME, true, DB_VERSION,
					thcDbUpdateListener);
		}

		return mFinalDb;
	}

	/**
	 * 开始定位当前城市
	 */
	private void getcity() {
		// Each call creates a new LocationClient and registers myListener on it.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// A scan span of 60 * 1000 = 60,000 ms sets the interval between the client's location
		// reports, each going to myListener.
		option.setScanSpan(60 * 1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	public class MyLocationListener implements BDLocationListener { // 自定义监听函数
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Without a fix, the data is fetched for the existing currentCityName; a successful
			// fix only updates the name and does not start a fetch.
			if (location == null) {
				getAllData(currentCityName);
				return;
			}
			currentCityName = location.getCity();
			// 去掉城市名末尾的“市”
			if(currentCityName != null && currentCityName.endsWith("市")) {					
				currentCityName = currentCityName.substring(0,currentCityName.length()-1);
			}
			// TextUtils.isEmpty treats null as empty, so both a null and an empty city name
			// restore "重庆".
			if (TextUtils.isEmpty(currentCityName)) {
				currentCityName = "重庆";
			}
		}
	}

	/**
	 * 获取选择城市
	 * @return String
	 */
	public String getCitySelect() {
		return citySelect;
	}

	/**
	 * 选择城市
	 * @param
	 */
	public void setCitySelect(String citySelect) {
		this.citySelect = citySelect;
	}

	/**定位城市**/
	public String cityLocation = "";
	/**选择类型**/
	public String cityType = "0";
    /**选择城市**/
	public String citySelect = "";	
	/**选择城市ID**/
	public String cityId;	
	/**
	 * 定位城市，为空时取当前城市
	 * @return String
	 */
	public String getCityLocation() { 
		// The fallback is cached: once filled from currentCityName, later location updates do not
		// change it until setCityLocation is called.
		if(cityLocation.isEmpty()){
			cityLocation = currentCityName;
		}
		return cityLocation;
	}

	/**
	 * 定位城市
	 * @param
	 */
	public void setCityLocation(String cityLocation) {
		this.cityLocation = cityLocation;
	}

	/**
	 * 城市类型
	 * @return String
	 */
	public String getCityType() {
		return cityType;
	}

	/**
	 * 城市类型
	 * @param
	 */
	public void setCityType(String cityType) {
		this.cityType = cityType;
	}
	/**
	 * 城市id
	 * @param cityId
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	/**
	 * 获取城市id
	 * @return
	 */
	public String getCityId() {
		return cityId;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 设置屏幕宽度
	 * @param screenWidth
	 */
	public static void setScreenWidth(int screenWidth) {
		ThcApplication.screenWidth = screenWidth;
	}

	/**
	 * 获取屏幕高度
	 * @return
	 */
	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 设置屏幕高度
	 * @param screenHeight
	 */
	public static void setScreenHeight(int screenHeight) {
		ThcApplication.screenHeight = screenHeight;
	}

	/**
	 * 数据库升级时清空相关表
	 */
	private class ThcDbUpdateListener implements FinalDb.DbUpdateListener {
		/**
		 * Clears the city, area, type and category tables, VisitCity included, only when
		 * newVersion is below 1; deletion goes through mFinalDb, not the db argument.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion < 1) {
				mFinalDb.delete(HotCity.class);// 热门城市
				mFinalDb.delete(NormalCity.class);// 全部城市
				mFinalDb.delete(VisitCity.class);// 常去城市
				
				mFinalDb.delete(FirstSpois.class);
				mFinalDb.delete(SecondSpois.class);
				mFinalDb.delete(ThirdlySpois.class);
				
				mFinalDb.delete(TypeUser.class);//场地分类
				
				mFinalDb.delete(PlaceModel.class);// 场地类型
				mFinalDb.delete(AssortsModel.class);// 成套产品
				mFinalDb.delete(FacilitysModel.class);// 场地设施
				mFinalDb.delete(FeaturesModel.class);// 场地特色
			}
		}
	}

}

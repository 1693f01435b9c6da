/*
 * Splash screen that sends the user to the guide on first run and to the main screen otherwise,
 * and meanwhile refreshes the local lookup tables for the user's city. onCreate asks the Baidu
 * location SDK for one fix and schedules the navigation 500 ms later; the two paths run
 * independently. The location callback settles a city name and calls getAllData, whose HTTP
 * response reaches getPlaceHandler. The handler clears and refills the FinalDb tables for use
 * types, cities, hot cities, three levels of areas and the search filter lists. currentCityName is
 * shared by the callback and the handler and is stored with the city-specific rows.
 */
package com.landetra.taohuichang.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.StartHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.meetingplace.cityutils.HotCity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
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

public class LaunchActivity extends BaseActivity {



    /**
     * Set inside the runnable and read again in its catch block.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The database handle has to be in place before any response reaches getPlaceHandler,
        // which writes through it; getcity is started only after this line.
        mfinalDb = new ThcApplication().getFinalDb();
        getcity();
        // Navigation does not wait for the location fix or the data load; it fires after 500 ms
        // either way.
        handler.postDelayed(runnable, 500);
    }

    /**
     * Created with the activity on the main thread, so the delayed runnable runs there.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 判断是否是第一次进行软件
            try {
                userInfo = new UserInfo(mContext);
                // When the flag is set the guide opens and the flag is cleared, so every later
                // launch goes straight to MainActivity.
                if (userInfo.isGuide()) {

                    startActivity(new Intent(mContext, GuideActivity.class));
                    userInfo.setGuide(false);
                    // 结束页面
                    finish();

                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading the flag falls back to the guide screen.
                startActivity(new Intent(mContext, GuideActivity.class));
                userInfo.setGuide(false);
                // 结束页面
                finish();
            }

        }
    };
    /******************** 百度定位 **************************/
    public String currentCityName = "重庆";
    /**
     * 声明mLocationClient对象
     */
    public LocationClient mLocationClient = null;
    /**
     * 声明BDLocationListener对象
     */
    public BDLocationListener myListener = new MyLocationListener();


    /**
     * Starts the client and asks for a fix at once rather than waiting for the first interval; the
     * listener stops the client when the first result arrives.
     */
    private void getcity() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);

        // 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // 定位请求的间隔时间为60秒
        option.setScanSpan(1000 * 60);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop();// 启动只需一次定位来加载数据
            // Without a location the load uses whatever currentCityName already holds, which is
            // the default city at first.
            if (location == null) {
                getAllData(currentCityName);
            } else {
                currentCityName = location.getCity();
                // Drops a trailing 市, so that 重庆市 becomes 重庆; names without that suffix are kept
                // as they are.
                if (currentCityName != null && currentCityName.endsWith("市")) {
                    currentCityName = currentCityName.substring(0, currentCityName.length() - 1);
                }
                // A null or empty name, such as from a result with no city, falls back to the
                // default city.
                if (TextUtils.isEmpty(currentCityName))
                    currentCityName = "重庆";
                getAllData(currentCityName);
            }
        }
    }

    /**
     * Sends cityName as the only parameter. The result comes back asynchronously in
     * getPlaceHandler, not as a return value.
     */
    public void getAllData(String cityName) {
        HashMap params = null;
        try {
            params = new HashMap<String, String>();
            params.put("cityName", cityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.out("main获取all找会场 参数:" + params.toString());
        HttpClient client = new HttpClient(this, getPlaceHandler, "http://api.example/uapi?method=venue.member.hotpoi", params);
        client.getRequestToArray();
    }

    /**
     * Database that all writes in getPlaceHandler go to; assigned in onCreate.
     */
    private FinalDb mfinalDb;
    /**
     * Handles the response to getAllData. A null message or an empty-string payload is ignored,
     * and only the payload of code 0 is stored.
     */
    private Handler getPlaceHandler = new StartHandler(this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parserResponse = null;
            try {
                // If obj is not a ResponseParser, parserResponse stays null; the first lookup
                // below then throws into the outer catch and nothing is stored.
                parserResponse = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // 请求成功
                case 0:

                    // The six tables for hot cities, cities, the three area levels and use types
                    // are emptied before parsing, so the data below replaces their contents rather
                    // than adding to them. The four filter lists saved at the end are not cleared
                    // here.
                    try {
                        UtilFinalDbHelper.deleteAllHotCity(mfinalDb);
                        UtilFinalDbHelper.deleteAllNormalCity(mfinalDb);
                        UtilFinalDbHelper.deleteAllFirst(mfinalDb);
                        UtilFinalDbHelper.deleteAllSecond(mfinalDb);
                        UtilFinalDbHelper.deleteAllThirdly(mfinalDb);
                        UtilFinalDbHelper.deleteAllType(mfinalDb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    //类型
                    try {

                        JSONArray venueUseList = parserResponse.getReturnJsonArray("venueUseList");
                        // This list, the city list and the hot city list each have their own try,
                        // so a bad entry stops only the rest of that list. An error outside these
                        // inner blocks skips everything after it in the outer try.
                        try {
                            for (int i = 0; i < venueUseList.length(); i++) {
                                TypeUser typeUser = new TypeUser();
                                JSONObject jsontype = venueUseList.getJSONObject(i);
                                // optString returns an empty string for a missing key, so an
                                // incomplete entry is still saved, with blank fields.
                                typeUser.setTypeId(jsontype.optString("id"));
                                typeUser.setName(jsontype.optString("displayName"));
                                typeUser.setCityNam(currentCityName);
                                // Use types are saved with currentCityName as it stands when the
                                // response is handled, together with the display name.
                                UtilFinalDbHelper.saveTypeUser(mfinalDb, typeUser, currentCityName, jsontype.optString("displayName"));
                            }
                            ;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        //城市
                        JSONArray allCities = parserResponse.getReturnJsonArray("allCities");
                        try {
                            for (int i = 0; i < allCities.length(); i++) {
                                NormalCity normalCity = new NormalCity();
                                JSONObject jsonObject = allCities.getJSONObject(i);

                                normalCity.setCityId(jsonObject.optString("id"));
                                normalCity.setParentId(jsonObject.optString("parentId"));
                                normalCity.setName(jsonObject.optString("name"));
                                normalCity.setFirstP(jsonObject.optString("firstPinyin"));
                                normalCity.setShortPinyin(jsonObject.optString("shortPinyin"));
                                // Cities are saved under their id; hot cities below use the same
                                // fields and key.
                                UtilFinalDbHelper.saveNormalCity(mfinalDb, normalCity, normalCity.getCityId());
                            }
                            ;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //热门城市
                        JSONArray hotCities = parserResponse.getReturnJsonArray("hotCities");
                        try {
                            for (int i = 0; i < hotCities.length(); i++) {
                                HotCity hotCity = new HotCity();
                                JSONObject jsonObject = hotCities.getJSONObject(i);
                                hotCity.setCityId(jsonObject.optString("id"));
                                hotCity.setParentId(jsonObject.optString("parentId"));
                                hotCity.setName(jsonObject.optString("name"));
                                hotCity.setFirstP(jsonObject.optString("firstPinyin"));
                                hotCity.setShortPinyin(jsonObject.optString("shortPinyin"));
                                UtilFinalDbHelper.saveHotCity(mfinalDb, hotCity, hotCity.getCityId());
                            }
                            ;
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // The areas form a three-level tree: each top entry holds a nested spois
                        // array of second-level entries, and each of those holds third-level ones.
                        JSONArray spois = parserResponse.getReturnJsonArray("spois");

                        for (int i = 0; i < spois.length(); i++) {
                            FirstSpois firstSpois = new FirstSpois();
                            JSONObject firstjson = spois.getJSONObject(i);
                            firstSpois.setSpoisId(firstjson.optString("id"));
                            firstSpois.setCityId(firstjson.optString("cityId"));
                            firstSpois.setParentCode(firstjson.optString("parentCode"));
                            firstSpois.setName(firstjson.optString("name"));
                            firstSpois.setCityNam(currentCityName);
                            UtilFinalDbHelper.saveFirstData(mfinalDb, firstSpois, currentCityName, firstjson.optString("name"));

                            // Unlike optString, getJSONArray throws when an entry has no spois
                            // array. That exception ends the handler at the outer catch, so the
                            // filter lists below are not saved either.
                            if (firstjson.getJSONArray("spois").length() > 0) {
                                JSONArray secondjson = firstjson.getJSONArray("spois");
                                for (int j = 0; j < secondjson.length(); j++) {
                                    JSONObject secondjsonobject = secondjson.getJSONObject(j);
                                    SecondSpois secondSpois = new SecondSpois();
                                    secondSpois.setSpoisId(secondjsonobject.optString("id"));
                                    secondSpois.setCityId(secondjsonobject.optString("cityId"));
                                    secondSpois.setParentCode(secondjsonobject.optString("parentCode"));
                                    secondSpois.setName(secondjsonobject.optString("name"));
                                    secondSpois.setLat(secondjsonobject.optString("lat"));
                                    secondSpois.setLng(secondjsonobject.optString("lng"));
                                    secondSpois.setCode(secondjsonobject.optString("code"));
                                    secondSpois.setCityNam(currentCityName);
                                    // Second-level rows are saved under the city, the top-level
                                    // entry's parentCode and their own name.
                                    UtilFinalDbHelper.saveSecondData(mfinalDb, secondSpois, currentCityName, firstjson.optString("parentCode"), secondjsonobject.optString("name"));

                                    if (secondjsonobject.getJSONArray("spois").length() > 0) {
                                        JSONArray thirdlyjson = secondjsonobject.getJSONArray("spois");

                                        for (int b = 0; b < thirdlyjson.length(); b++) {
                                            JSONObject thirdlyjsonJSONObject = thirdlyjson.getJSONObject(b);
                                            ThirdlySpois thirdlySpois = new ThirdlySpois();
                                            thirdlySpois.setSpoisId(thirdlyjsonJSONObject.optString("id"));
                                            thirdlySpois.setCityId(thirdlyjsonJSONObject.optString("cityId"));
                                            thirdlySpois.setParentCode(thirdlyjsonJSONObject.optString("parentCode"));
                                            thirdlySpois.setName(thirdlyjsonJSONObject.optString("name"));
                                            thirdlySpois.setLat(thirdlyjsonJSONObject.optString("lat"));
                                            thirdlySpois.setLng(thirdlyjsonJSONObject.optString("lng"));
                                            thirdlySpois.setCode(thirdlyjsonJSONObject.optString("code"));
                                            thirdlySpois.setCityNam(currentCityName);
                                            // Third-level rows are saved under the city, their
                                            // second-level entry's code and their own name.
                                            UtilFinalDbHelper.saveThirdlyData(mfinalDb, thirdlySpois, currentCityName, secondjsonobject.optString("code"), thirdlyjsonJSONObject.optString("name"));
                                        }

                                    }

                                }
                            }
                        }

                        JSONArray storeTypesList = parserResponse.getReturnJsonArray("storeTypesList");

                        JSONArray assortsCondition = parserResponse.getReturnJsonArray("assortsCondition");

                        JSONArray facilityCondition = parserResponse.getReturnJsonArray("facilityCondition");

                        JSONArray featureCondition = parserResponse.getReturnJsonArray("featureCondition");

                        // Each of the four filter lists is saved entry by entry under its id, with
                        // displayName as the name.
                        for (int a = 0; a < storeTypesList.length(); a++) {

                            PlaceModel placeModel = new PlaceModel();
                            JSONObject place = storeTypesList.getJSONObject(a);
                            placeModel.setPlaceId(place.optString("id"));
                            placeModel.setPlaceName(place.optString("displayName"));
                            UtilFinalDbHelper.savePlaceModel(mfinalDb, placeModel, place.optString("id"));
                        }

                        for (int b = 0; b < assortsCondition.length(); b++) {

                            AssortsModel assortsModel = new AssortsModel();
                            JSONObject assorts = assortsCondition.getJSONObject(b);
                            assortsModel.setAssortsId(assorts.optString("id"));
                            assortsModel.setAssortsName(assorts.optString("displayName"));
                            UtilFinalDbHelper.saveAssortsModel(mfinalDb, assortsModel, assorts.optString("id"));
                        }


                        for (int c = 0; c < facilityCondition.length(); c++) {

                            FacilitysModel facilitysModel = new FacilitysModel();
                            JSONObject facilitys = facilityCondition.getJSONObject(c);
                            facilitysModel.setFacilityId(facilitys.optString("id"));
                            facilitysModel.setFacilityName(facilitys.optString("displayName"));
                            UtilFinalDbHelper.saveFacilitysModel(mfinalDb, facilitysModel, facilitys.optString("id"));
                        }

                        for (int d = 0; d < featureCondition.length(); d++) {

                            FeaturesModel featuresModel = new FeaturesModel();
                            JSONObject features = featureCondition.getJSONObject(d);
                            featuresModel.setFeaturesId(features.optString("id"));
                            featuresModel.setFeaturesName(features.optString("displayName"));
                            UtilFinalDbHelper.saveFeaturesModel(mfinalDb, featuresModel, features.optString("id"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Message codes other than 0 leave the switch with nothing stored.
                    break;
            }
        }
    ;
    };
}

/*
 * Holds app-wide state that activities reach by casting getApplication(): per-city filter maps,
 * the city list used for city selection, and the current site and taocan city ids and ids.
 * onCreate configures the shared image loader once, when the process starts. setList sorts the
 * list it is given in place by pinyin, so the stored list and the caller's list stay in the same
 * order.
 */
package com.landetra.taohuichang;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.landetra.taohuichang.model.CityModel;
import com.iiseeuu.asyncimage.GDApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends GDApplication  {
	/**
	 * Filter data keyed by city id; putMap replaces any earlier entry stored for the same id.
	 */
	private Map<Integer, Map<String, Object>> map = new HashMap<Integer, Map<String,Object>>();
	// 用于城市选择的城市集合的数组
	private List<CityModel> list = null;
	/*
	 * 以下变量用于存储当前城市Id及当前场地、套餐Id
	 * */
	private int siteCityId = 394;
	/**
	 * Both city ids start at 394 and the site and taocan ids start at 0 until a setter changes
	 * them.
	 */
	private int taocanCityId = 394;
	private int siteId = 0;
	private int taocanId = 0;
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("appdev", "low memory!");
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		
		// 网络图片
		initImageLoader(getApplicationContext());
	}

	/**
	 * 加载网络图片
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Configures the ImageLoader singleton, which must be initialised before any image is
		// displayed. It uses thread priority NORM_PRIORITY - 2, which is 3. It keeps one in-memory
		// size per image and names disk-cache files by MD5. It loads the most recently requested
		// image first (LIFO), which suits scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getTaocanId() {
		return taocanId;
	}

	public void setTaocanId(int taocanId) {
		this.taocanId = taocanId;
	}

	/**
	 * 存取场地筛选页面的数据
	 * 
	 * @return
	 */
	public Map<Integer, Map<String, Object>> getMap() {
		return map;
	}

	public void setMap(Map<Integer, Map<String, Object>> map) {
		this.map = map;
	}

	/**
	 * 按城市Id存取筛选数据
	 * 
	 * @param cityId
	 * @param map
	 */
	public void putMap(int cityId, Map<String, Object> map) {
		this.map.put(cityId, map);
	}
	
	public List<CityModel> getList() {
		return list;
	}

	/**
	 * The list is stored before sorting, so Collections.sort reorders the caller's own list object
	 * rather than a copy.
	 */
	public void setList(List<CityModel> list) {
		this.list = list;
		
		// 按简拼的升序来排序（排序首先按简拼的首字母排序，若首字母相同则按简拼的全部字母来排序）
		Collections.sort(this.list, new Comparator<CityModel>() {
			@Override
			public int compare(CityModel lst, CityModel rst) {
				// Requires a non-empty first pinyin for every city, or charAt(0) throws. For
				// example, "bj" against "bd" has equal first letters, so compareTo decides ('j'
				// minus 'd' is positive) and "bd" sorts before "bj".
				char one = lst.getFirstPinyin().charAt(0);
				char two = rst.getFirstPinyin().charAt(0);
				
				// 先按首字母
				int first = one - two;
				// 首字母相同再按简拼中的全部字母来
				if (first == 0) {
					first = lst.getShortPinyin().compareTo(rst.getShortPinyin());
				}
				return first;
			}
		});
	}

	public int getSiteCityId() {
		return siteCityId;
	}

	public void setSiteCityId(int siteCityId) {
		this.siteCityId = siteCityId;
	}

	public int getTaocanCityId() {
		return taocanCityId;
	}

	public void setTaocanCityId(int taocanCityId) {
		this.taocanCityId = taocanCityId;
	}
	
}

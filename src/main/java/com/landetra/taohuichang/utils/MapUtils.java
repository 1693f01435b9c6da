/*
 * Translates the Chinese labels shown in site and activity filters into IDs and codes for the
 * server, and supplies the label lists themselves. Labels come either from string-array resources
 * through the Context or from literal tables. Each lookup builds its HashMap afresh on every call
 * and reads it with get, so an unknown label yields null except where noted. getSiteTypeMap groups
 * sub-type labels under category labels that are the keys of getAllTypeId, and most of its
 * sub-types are keys of getSiteTypeId.
 */
package com.landetra.taohuichang.utils;

import android.content.Context;

import com.landetra.taohuichang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {
	
	private String[] siteType =  null;
	private String [] huodongType = null;
	private Context context;
	/**
	 * getHuodongTypeValue pairs entry i here with label i of R.array.huodong_type. This order must
	 * therefore follow that resource, and this array must be at least as long as it.
	 */
	private String [] huodongTypeValue = {"BUXIAN","ANNUAL_MEETING","WORK_MEETING","TRAINING_SEMINAR",
		"RELEASE_CONFERENCE","INVESTMENT_PROMOTION","COCKTAIL_PARTY","DISPLAY_EXHIBITION","PARTY_SALON",
		"FORUM","AWARD_CELEBRATION","ROADSHOW","INTERACTIVE","LEISURE_DEVELOPMENT","EVENT"};
	/**
	 * This constructor leaves context null, so only the lookups that don't read resources can be
	 * used on such an instance.
	 */
	public MapUtils(){}
	public MapUtils (Context context){
		this.context = context;
	}
	/**
	 * 返回地址类型
	 */
	public String[] getSiteType(){
		// The resource array is reloaded on every call and overwrites the field's earlier copy.
		siteType = context.getResources().getStringArray(R.array.site_type);
		return siteType;
	}
	/**
	 * 获取地址类型对应id
	 */
	public Long getSiteTypeId(String Type){
		// For example, "酒吧" maps to 100001000018L. "全部", the star ratings and "经济型" from
		// getSiteTypeMap are not keys, so they map to null.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("度假村", 100001000010L);
		map.put("培训中心", 100001000005L);
		map.put("农家乐", 100001000022L);
		map.put("中式餐厅", 100001000020L);
		map.put("西式餐厅", 100001000023L);
		map.put("咖啡厅", 100001000017L);
		map.put("茶馆", 100001000025L);
		map.put("酒吧", 100001000018L);
		map.put("KTV", 100001000026L);
		map.put("电影院", 100001000024L);
		map.put("会所/俱乐部", 100001000011L);
		map.put("会议中心", 100001000012L);
		map.put("培训机构/学校", 100001000007L);
		map.put("剧院/礼堂", 100001000004L);
		map.put("艺术中心", 100001000002L);
		map.put("体育场馆", 100001000013L);
		map.put("展览馆", 100001000030L);
		map.put("商圈步行街", 100001000001L);
		map.put("小区/社区", 100001000014L);
		map.put("公园/游乐园", 100001000011L);
		map.put("试车试驾", 100001000029L);
		map.put("商场", 100001000028L);
		map.put("游轮", 100001000003L);
		map.put("别墅", 100001000027L);
		map.put("其他", 100001000016L);
		// The boxed Long is returned as is, so an unknown label reaches the caller as null.
		return (Long)map.get(Type);
	}
	/**
	 * 获取对应地址类型的值（需要保存在服务器搜索用）
	 */
	public String getAllTypeId(String Type){
		// These are category-level codes. "不限", the first key of getSiteTypeMap, is not listed
		// here, so it maps to null.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("酒店", "hotel");
		map.put("餐厅/酒楼", "hall");
		map.put("休闲娱乐", "enterta");
		map.put("场馆/展厅", "gallery");
		map.put("户外/广场", "plaza");
		map.put("特色场地", "tercel");
		return (String)map.get(Type);
	}
	/**
	 * 返回活动类型
	 */
	public String[] getHuodongTypeString(){
		huodongType = context.getResources().getStringArray(R.array.huodong_type);
		return huodongType;
	}
	/**
	 * 返回活动方案类型
	 */
	public String[] getTaocanHuodongTypeString(){
		// A fresh array of 16 labels is built on each call. Every label is a key of
		// getTaocanHuodongTypeValue, including the full-width slashes, which must match exactly.
		String [] type={"不限类型","年会","聚会/沙龙","休闲养生","工作会／总结会","培训/讲座","招商会/推介会",
		"宴会/酒会","颁奖／庆典","研讨会／论坛","发布会","展示/展览","路演/巡展","互动体验活动","休闲拓展/团建","赛事/演艺活动"};
		return type;
	}
	/**
	 * 返回活动类型对应的值，未知类型返回"BUXIAN"
	 */
	public String getHuodongTypeValue(String Type){
		Map<String, Object> map = new HashMap<String, Object>();
		// The loop bound and each put reread the resource array. Entry i is paired with
		// huodongTypeValue[i], so the first label maps to "BUXIAN". A resource with more than 15
		// labels would throw ArrayIndexOutOfBoundsException.
		for(int i=0;i<getHuodongTypeString().length;i++){
		map.put(getHuodongTypeString()[i], huodongTypeValue[i]);
		}
		// Unlike the other lookups, a label not found in the resource falls back to "BUXIAN"
		// instead of null.
		if(map.containsKey(Type)){
		return (String)map.get(Type);
		}else{
		return "BUXIAN";
		}
	}
	/**
	 * 返回活动方案
	 */
	public String getTaocanHuodongTypeValue(String Type){
		// Keys must equal the labels from getTaocanHuodongTypeString character for character; any
		// other text maps to null.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("不限类型", "BUXIAN");
		map.put("年会", "YEAR_MEET");
		map.put("聚会/沙龙", "SALON");
		map.put("休闲养生", "SPA");
		map.put("工作会／总结会", "WORK_SUMMARY");
		map.put("培训/讲座", "TRAIN_CHAIR");
		map.put("招商会/推介会", "CMB_MARKETING");
		map.put("宴会/酒会", "FEAST_WINE");
		map.put("颁奖／庆典", "PRIZE_CELEBRATION");
		map.put("研讨会／论坛", "SEMINAR_BBS");
		map.put("发布会", "RELEASE_MEETING");
		map.put("展示/展览", "SHOW_EXHIBITION");
		map.put("路演/巡展", "ROAD_SHOW_EXHIBITION");
		map.put("互动体验活动", "INTERACTIVE_EXPERIENCE");
		map.put("休闲拓展/团建", "LEISURE_DEVELOPMENT_TEAM");
		map.put("赛事/演艺活动", "COMPETITION_SHOWACTIVITY");
		return (String)map.get(Type);
	}
	/**
	 * Each category label maps to its list of sub-type labels. Every list except the one under
	 * "不限" starts with "全部". Values are typed Object, so callers must cast them to List<String>,
	 * and HashMap does not keep insertion order of keys.
	 */
	public Map<String, Object> getSiteTypeMap(){
		List<String> all = new ArrayList<String>();
		List<String> hotel = new ArrayList<String>(); 
		List<String> chantingHall = new ArrayList<String>(); 
		List<String> relex = new ArrayList<String>(); 
		List<String> site = new ArrayList<String>(); 
		List<String> outSite = new ArrayList<String>(); 
		List<String> special = new ArrayList<String>(); 
		Map<String, Object> map = new HashMap<String, Object>();
		
		all.add("不限");
		map.put("不限", all);
		
		hotel.add("全部"); 
		hotel.add("五星级"); 
		hotel.add("四星级"); 
		hotel.add("三星级");
		hotel.add("经济型"); 
		hotel.add("度假村"); 
		hotel.add("培训中心"); 
		hotel.add("农家乐");
		map.put("酒店", hotel);
		
		chantingHall.add("全部"); 
		chantingHall.add("中式餐厅"); 
		chantingHall.add("西式餐厅");
		map.put("餐厅/酒楼", chantingHall);
		
		relex.add("全部"); 
		relex.add("咖啡厅"); 
		relex.add("茶馆"); 
		relex.add("酒吧"); 
		relex.add("KTV"); 
		relex.add("电影院"); 
		relex.add("会所/俱乐部");
		map.put("休闲娱乐", relex);
		
		site.add("全部"); 
		site.add("会议中心"); 
		site.add("培训机构/学校"); 
		site.add("剧院/礼堂"); 
		site.add("艺术中心");
		site.add("体育场馆"); 
		site.add("展览馆"); 
		map.put("场馆/展厅", site);
		
		outSite.add("全部"); 
		outSite.add("商圈步行街"); 
		outSite.add("小区/社区"); 
		outSite.add("公园/游乐园"); 
		outSite.add("试车试驾");
		outSite.add("商场"); 
		map.put("户外/广场", outSite);
		
		special.add("全部"); 
		special.add("游轮"); 
		special.add("别墅");
		special.add("其他"); 
		map.put("特色场地", special);
	
		return map;
		}
		
		/** 活动方案产品的部分*/
		public String getTaocanBaohanString(String str){
			// Maps each included-service label of a plan to its server code; unknown labels map to
			// null.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("会场", "VENUE");
			map.put("住宿", "ROOM");
			map.put("用餐", "DINING");
			map.put("车辆", "TRAFFIC");
			map.put("旅游", "TRAVEL");
			map.put("娱乐", "ENTERTAIN");
			return (String)map.get(str);
		}
		//获取天数对应的数字
		public double getDuration(String str){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("半天", 0.5);
			map.put("1天", 1.0);
			map.put("2天", 2.0);
			map.put("3天", 3.0);
			map.put("4天", 4.0);
			map.put("5天", 5.0);
			map.put("6天", 6.0);
			map.put("7天", 7.0);
			map.put("8天", 8.0);
			// The value is cast and then auto-unboxed, so "半天" gives 0.5. Any label outside the
			// nine keys yields null, and unboxing it throws NullPointerException.
			return (Double)map.get(str);
		}
}

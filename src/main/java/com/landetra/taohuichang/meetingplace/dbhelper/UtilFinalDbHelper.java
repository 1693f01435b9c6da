/*
 * Static reads and writes for FinalDb tables: cities, areas, venue categories and search models,
 * search history, and enquiry entries. Each save first deletes the rows that match a where clause
 * built from the caller's key values, then inserts the entity. After a save, the given key
 * therefore has exactly this one row. Every key value goes through q before it is put into the SQL
 * text.
 */
package com.landetra.taohuichang.meetingplace.dbhelper;

import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.meetingplace.cityutils.HotCity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.meetingplace.typeutils.TypeUser;
import com.landetra.taohuichang.merchant.EnquiryData;
import com.landetra.taohuichang.search.Model.AssortsModel;
import com.landetra.taohuichang.search.Model.FacilitysModel;
import com.landetra.taohuichang.search.Model.FeaturesModel;
import com.landetra.taohuichang.search.Model.PlaceModel;
import com.landetra.taohuichang.search.Model.SearchHistory;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 本地数据库（城市、区域、场地分类、搜索历史、询价单）的读写；
 * 保存时按给定的键替换同一条记录
 */
public class UtilFinalDbHelper {

	/**
	 * Wraps a value in double quotes and doubles any quote inside it, so the value stays one token
	 * in the where clause. For example, ab"c becomes "ab""c", and null becomes a pair of empty
	 * quotes.
	 */
	private static String q(String value) {
		return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * The delete must come first; saving first would let the delete remove the new row too. The
	 * table is taken from the entity's runtime class.
	 */
	private static void replace(FinalDb db, Object entity, String where) {
		db.deleteByWhere(entity.getClass(), where);
		db.save(entity);
	}

	/*********************** 城市 ***********************/
	public static void saveHotCity(FinalDb db, HotCity city, String cityId) {
		replace(db, city, "cityId=" + q(cityId));
	}

	public static void saveNormalCity(FinalDb db, NormalCity city, String cityId) {
		replace(db, city, "cityId=" + q(cityId));
	}

	public static void deleteAllHotCity(FinalDb db) {
		db.deleteAll(HotCity.class);
	}

	public static void deleteAllNormalCity(FinalDb db) {
		db.deleteAll(NormalCity.class);
	}

	/** 按城市名取城市id，没有时返回 "" */
	public static String FindCityId(FinalDb db, String cityName) {
		// The normal-city table is searched first and the hot-city table only if that search finds
		// nothing. The first match wins, and "" means neither table has the name.
		List<NormalCity> normal = db.findAllByWhere(NormalCity.class, "name=" + q(cityName));
		if (!normal.isEmpty()) {
			return normal.get(0).getCityId();
		}
		List<HotCity> hot = db.findAllByWhere(HotCity.class, "name=" + q(cityName));
		return hot.isEmpty() ? "" : hot.get(0).getCityId();
	}

	/*********************** 区域 ***********************/
	public static void saveFirstData(FinalDb db, FirstSpois spois, String cityName, String name) {
		replace(db, spois, "cityNam=" + q(cityName) + " AND name=" + q(name));
	}

	public static void saveSecondData(FinalDb db, SecondSpois spois, String cityName, String parentCode, String name) {
		// The parent code is part of the key, so the same area name under two parents gives two
		// rows.
		replace(db, spois, "cityNam=" + q(cityName) + " AND parentCode=" + q(parentCode) + " AND name=" + q(name));
	}

	public static void saveThirdlyData(FinalDb db, ThirdlySpois spois, String cityName, String parentCode, String name) {
		replace(db, spois, "cityNam=" + q(cityName) + " AND parentCode=" + q(parentCode) + " AND name=" + q(name));
	}

	public static void deleteAllFirst(FinalDb db) {
		db.deleteAll(FirstSpois.class);
	}

	public static void deleteAllSecond(FinalDb db) {
		db.deleteAll(SecondSpois.class);
	}

	public static void deleteAllThirdly(FinalDb db) {
		db.deleteAll(ThirdlySpois.class);
	}

	/*********************** 场地分类 ***********************/
	public static void saveTypeUser(FinalDb db, TypeUser type, String cityName, String name) {
		replace(db, type, "cityNam=" + q(cityName) + " AND name=" + q(name));
	}

	public static void deleteAllType(FinalDb db) {
		db.deleteAll(TypeUser.class);
	}

	public static List<TypeUser> FindAllTypeUser(FinalDb db) {
		return db.findAll(TypeUser.class);
	}

	public static void savePlaceModel(FinalDb db, PlaceModel model, String id) {
		replace(db, model, "placeId=" + q(id));
	}

	public static List<PlaceModel> FindAllPlaceModel(FinalDb db) {
		return db.findAll(PlaceModel.class);
	}

	public static void saveAssortsModel(FinalDb db, AssortsModel model, String id) {
		replace(db, model, "assortsId=" + q(id));
	}

	public static void saveFacilitysModel(FinalDb db, FacilitysModel model, String id) {
		replace(db, model, "facilityId=" + q(id));
	}

	public static void saveFeaturesModel(FinalDb db, FeaturesModel model, String id) {
		replace(db, model, "featuresId=" + q(id));
	}

	/**
	 * Reads every row of the table mapped to any given entity class.
	 */
	public static <T> List<T> searchModel(FinalDb db, Class<T> clazz) {
		return db.findAll(clazz);
	}

	/*********************** 搜索历史 ***********************/
	public static void saveHistory(FinalDb db, SearchHistory history, String historyId) {
		replace(db, history, "historyId=" + q(historyId));
	}

	/*********************** 询价单 ***********************/
	public static void saveEnquiryData(FinalDb db, EnquiryData data, String storeId) {
		replace(db, data, "storeId=" + q(storeId));
	}

	public static List<EnquiryData> getEnquiryData(FinalDb db) {
		return db.findAll(EnquiryData.class);
	}

	public static boolean getIsEnquiryData(FinalDb db, String storeId) {
		// True when at least one enquiry row has this storeId.
		return !db.findAllByWhere(EnquiryData.class, "storeId=" + q(storeId)).isEmpty();
	}

	public static int getEnquiryNumber(FinalDb db) {
		// Loads every enquiry row just to count them.
		return db.findAll(EnquiryData.class).size();
	}

	public static void deleteEnquiryOnly(FinalDb db, String storeId) {
		db.deleteByWhere(EnquiryData.class, "storeId=" + q(storeId));
	}

	public static void deleteEnquiryList(FinalDb db, List storeIds) {
		// Each element, of any type, becomes its String.valueOf text and is deleted like a single
		// storeId.
		for (Object storeId : storeIds) {
			deleteEnquiryOnly(db, String.valueOf(storeId));
		}
	}

	public static void deleteEnquiryAll(FinalDb db) {
		db.deleteAll(EnquiryData.class);
	}
}

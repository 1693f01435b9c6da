/*
 * Serializable shop detail object, so it can be passed whole as the "data" Intent extra that
 * MerchantIntroduceActivity reads. Every value, including counts, prices, dates and coordinates,
 * is kept as text exactly as received, and nothing here parses or checks it. The array fields may
 * be null; the introduction screen treats null like an empty array.
 */
package com.landetra.taohuichang.merchant;

import java.io.Serializable;

/**
 * 商铺详情数据（storedetail 接口的 storeDetail）
 */
public class StoreData implements Serializable {

	private String storeId;// 商铺id
	/**
	 * Shown through a fallback, so null or empty gives the "none" text.
	 */
	private String name;
	private String starLevel;// 商铺类型名称
	private String starLevelCode;
	private String originalImgUrl;
	private String imgNum;
	private String address;
	/**
	 * Shown in a MoreTextView that collapses long text.
	 */
	private String description;
	private String linkman;
	private String phone;
	private String mobile;
	private String serviceTel;
	private String setupDate;
	private String lastfitmentDate;
	private String businessDate;
	/**
	 * Guest counts are text; any numeric comparison needs parsing by the caller.
	 */
	private String mostNum;
	private String minNum;
	private String venueNum;
	private String maxArea;
	private String minPrice;
	private String cityId;
	private String city;
	private String districtId;
	private String district;
	private String collectionId;// 收藏id
	/**
	 * Coordinates are text here, and a caller that needs numbers must parse them.
	 */
	private String longitude;
	private String latitude;
	private String categoryId;
	private String nearbyHotVenueNum;
	private String sameTypeHotVenueNum;
	private String score;
	/**
	 * Compared with exactly "T", so lowercase or null counts as no WIFI.
	 */
	private String wife;// T 有WIFI
	/**
	 * Matched case-sensitively; null falls into the no-parking case.
	 */
	private String park;// FREE 免费 / CHARGE 收费 / 其他 无
	private String favorite;// T 已收藏 / F 未收藏
	/**
	 * May be null; MyAdapter turns null into an empty grid.
	 */
	private String[] facilities;// 商铺设施
	private String[] roomFacilities;// 房间设施
	/**
	 * Joined with "、" for display; null or empty shows the "none" text.
	 */
	private String[] serviceItems;// 服务项目
	private String[] feats;// 特色

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getStarLevelCode() {
		return starLevelCode;
	}

	public void setStarLevelCode(String starLevelCode) {
		this.starLevelCode = starLevelCode;
	}

	public String getOriginalImgUrl() {
		return originalImgUrl;
	}

	public void setOriginalImgUrl(String originalImgUrl) {
		this.originalImgUrl = originalImgUrl;
	}

	public String getImgNum() {
		return imgNum;
	}

	public void setImgNum(String imgNum) {
		this.imgNum = imgNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public String getSetupDate() {
		return setupDate;
	}

	public void setSetupDate(String setupDate) {
		this.setupDate = setupDate;
	}

	public String getLastfitmentDate() {
		return lastfitmentDate;
	}

	public void setLastfitmentDate(String lastfitmentDate) {
		this.lastfitmentDate = lastfitmentDate;
	}

	public String getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}

	public String getMostNum() {
		return mostNum;
	}

	public void setMostNum(String mostNum) {
		this.mostNum = mostNum;
	}

	public String getMinNum() {
		return minNum;
	}

	public void setMinNum(String minNum) {
		this.minNum = minNum;
	}

	public String getVenueNum() {
		return venueNum;
	}

	public void setVenueNum(String venueNum) {
		this.venueNum = venueNum;
	}

	public String getMaxArea() {
		return maxArea;
	}

	public void setMaxArea(String maxArea) {
		this.maxArea = maxArea;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getNearbyHotVenueNum() {
		return nearbyHotVenueNum;
	}

	public void setNearbyHotVenueNum(String nearbyHotVenueNum) {
		this.nearbyHotVenueNum = nearbyHotVenueNum;
	}

	public String getSameTypeHotVenueNum() {
		return sameTypeHotVenueNum;
	}

	public void setSameTypeHotVenueNum(String sameTypeHotVenueNum) {
		this.sameTypeHotVenueNum = sameTypeHotVenueNum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getWife() {
		// Returns the raw code; readers decide what it means, and only "T" means WIFI on the
		// introduction screen.
		return wife;
	}

	public void setWife(String wife) {
		this.wife = wife;
	}

	public String getPark() {
		// Returns the raw code with no default, so a null field stays null.
		return park;
	}

	public void setPark(String park) {
		this.park = park;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String[] getFacilities() {
		// Returns the stored array itself, so a change made through it changes this object too.
		return facilities;
	}

	public void setFacilities(String[] facilities) {
		this.facilities = facilities;
	}

	public String[] getRoomFacilities() {
		// Also returns the stored array itself, not a copy.
		return roomFacilities;
	}

	public void setRoomFacilities(String[] roomFacilities) {
		this.roomFacilities = roomFacilities;
	}

	public String[] getServiceItems() {
		// May return null; join handles null before display.
		return serviceItems;
	}

	public void setServiceItems(String[] serviceItems) {
		this.serviceItems = serviceItems;
	}

	public String[] getFeats() {
		// May return null, like the other array getters.
		return feats;
	}

	public void setFeats(String[] feats) {
		this.feats = feats;
	}

}

/*
 * Pairs a display name with an image address for one picture; it is Serializable so a list of
 * these can be passed between activities in an Intent.
 */
package com.landetra.taohuichang.merchant.goods;

import java.io.Serializable;

/**
 * 场地图片
 */
public class GallerysData implements Serializable {

	private String name;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}

/*
 * Serializable holder for one banner's image link and original image URL, set and read through
 * plain accessors with no checks.
 */
package com.landetra.taohuichang.meetingplace;

import java.io.Serializable;

public class BannrData implements Serializable{
	String imgLink;
	String originalImgUrl;
	public String getImgLink() {
		return imgLink;
	}
	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}
	public String getOriginalImgUrl() {
		return originalImgUrl;
	}
	public void setOriginalImgUrl(String originalImgUrl) {
		this.originalImgUrl = originalImgUrl;
	}
	
}

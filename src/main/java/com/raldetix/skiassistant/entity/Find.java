/*
 * Plain bean for one entry keyed by newsid: name, image URL, description and share URL. It has no
 * logic and, unlike Address or Place, is not Serializable, so it cannot go through
 * FileUtil.saveObject as is.
 */
package com.raldetix.skiassistant.entity;

public class Find {

	private int newsid;
	private String name;
	private String imageurl;
	private String description;
	private String shareurl;

	public int getNewsid() {
		return newsid;
	}

	public void setNewsid(int newsid) {
		this.newsid = newsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
}

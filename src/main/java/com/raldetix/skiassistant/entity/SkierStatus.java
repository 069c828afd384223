/*
 * Plain bean for one status post: skierid, name, nickyname and avatar URL, an image URL, a publish
 * time as a long and the status text.
 */
package com.raldetix.skiassistant.entity;

public class SkierStatus {

	private int skierid;
	private String name;
	private String nickyname;
	private String headurl;
	private String imageurl;
	/**
	 * A long that reads 0 when the source gives no time.
	 */
	private long publishdate;
	/**
	 * The text is a plain string and imageurl a separate field, so a post can carry text, an image
	 * or both.
	 */
	private String status;

	public int getSkierid() {
		return skierid;
	}

	public void setSkierid(int skierid) {
		this.skierid = skierid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickyname(String nickyname) {
		this.nickyname = nickyname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public long getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(long publishdate) {
		this.publishdate = publishdate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

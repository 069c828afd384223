/*
 * Plain bean for one skier profile: id, name, nickyname, avatar URL, description and fan count,
 * plus a list of SkierStatus entries in data.
 */
package com.raldetix.skiassistant.entity;

import java.util.List;

public class Skier {

	private int skierid;
	private String name;
	private String nickyname;
	private String headurl;
	private String description;
	private int fannum;
	/**
	 * May be null when never set; each SkierStatus repeats skierid, name and headurl, so those
	 * copies can be compared with the outer fields.
	 */
	private List<SkierStatus> data;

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

	public String getNickyname() {
		return nickyname;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFannum() {
		return fannum;
	}

	public void setFannum(int fannum) {
		this.fannum = fannum;
	}

	public List<SkierStatus> getData() {
		return data;
	}

	public void setData(List<SkierStatus> data) {
		this.data = data;
	}
}

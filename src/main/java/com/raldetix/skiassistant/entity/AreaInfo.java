/*
 * Groups the places of one area under its id and name; placecount is set on its own and never
 * derived from the list, so the two can disagree.
 */
package com.raldetix.skiassistant.entity;

import java.util.List;

public class AreaInfo {

	private String areaname;
	private List<Place> placelists;

	private int areaid;
	private int placecount;



	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getAreaname() {
		return areaname==null?"":areaname;
	}

	/**
	 * The accessors are named placelist while the field is placelists; getPlacelist returns null
	 * when no list was set.
	 */
	public void setPlacelist(List<Place> placelist){
		this.placelists = placelist;
	}

	public List<Place> getPlacelist(){
		return placelists;
	}

	public void setAreaid(int areaid){
		this.areaid = areaid;
	}

	public int getAreaid(){
		return areaid;
	}

	public int getPlacecount() {
		return placecount;
	}

	public void setPlacecount(int placecount) {
		this.placecount = placecount;
	}

}

/*
 * Serializable bean for one delivery address: contact name and phone, the region as both display
 * text and county code, the street line and a default flag.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

	/**
	 * An int, so an address never given an id reads as 0 rather than null.
	 */
	private int useraddressid;
	private String name;
	private String phone;
	/** 地区文字，如“北京市延庆区” */
	private String county;
	/** 县的代码 */
	private String countycode;
	private String address;
	/**
	 * Read through isIsdefault and set through setIsdefault; a new instance starts as false.
	 */
	private boolean isdefault;

	public int getUseraddressid() {
		return useraddressid;
	}

	public void setUseraddressid(int useraddressid) {
		this.useraddressid = useraddressid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCountycode() {
		return countycode;
	}

	public void setCountycode(String countycode) {
		this.countycode = countycode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isIsdefault() {
		return isdefault;
	}

	public void setIsdefault(boolean isdefault) {
		this.isdefault = isdefault;
	}
}

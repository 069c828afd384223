/*
 * Immutable code-and-name pair that CountyDao builds for each row it reads; both values are set
 * once in the constructor.
 */
package com.raldetix.skiassistant.entity;

/**
 * 行政区（省、市、县），来自本地的 county.db
 */
public class County {

	private String code;
	private String name;

	public County(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}

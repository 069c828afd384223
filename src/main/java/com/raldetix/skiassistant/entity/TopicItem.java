/*
 * Plain bean for one entry in a Topic: image URL, name, description, an action code with its
 * string args, and a style and tag declared after the accessors.
 */
package com.raldetix.skiassistant.entity;

public class TopicItem {

	private String imageurl;
	private String name;
	private String description;
	/**
	 * action is an int and args a string; this class neither checks nor interprets either, so
	 * pairing them is left to callers.
	 */
	private int action;
	private String args;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getArgs() {
		return args;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	/** 首页版块中的样式与角标文字 */
	private String style;
	private String tag;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}

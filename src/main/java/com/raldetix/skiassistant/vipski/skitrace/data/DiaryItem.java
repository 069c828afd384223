/*
 * Holds one diary entry's fields, such as its story, place, ski type, level, distance, speed,
 * times, media links and image list, as a serializable bean. getLabels is the only member with
 * logic: it builds a tag list from skitype and the comma-separated level and keeps it in labels.
 */
package com.raldetix.skiassistant.vipski.skitrace.data;

import android.text.TextUtils;

import com.raldetix.skiassistant.vipski.storyuser.entity.ThumbnailImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiaryItem implements Serializable {
	private int storyid;
	private String thumbnail;
	private String level;
	private int reguserid;
	private int skicount;
	private String skitype;
	private int placeid;
	private double distance;
	private double maxspeed;
	private String content;
	private int duration;
	private int datatype;
	private String videourl;
	private String imageurl;
	private String days;
	private int skitypeid;
	private long starttime;
	private long finishtime;
	private String location;
	/**
	 * Stays null until setLabels-like filling happens through getLabels; once built it is reused,
	 * so later setSkitype or setLevel calls do not change it.
	 */
	private ArrayList<String> labels;
	/**
	 * Has no default value, so getImagelist returns null until setImagelist is called.
	 */
	private ArrayList<ThumbnailImage> imagelist;

	/**
	 * Rebuilds only when labels is null or empty, putting skitype first, even if it is null,
	 * followed by each comma-separated part of level; for example skitype "X" and level "a,b" give
	 * [X, a, b]. An empty or null level adds nothing after skitype, and the returned list is the
	 * stored field itself, so changes made by a caller persist.
	 */
	public List<String> getLabels() {
		if (labels == null || labels.size() == 0) {
			labels = new ArrayList<>();
			labels.add(skitype);
			if (!TextUtils.isEmpty(level)) {
				String[] level_arr = level.split(",");
				if (level_arr != null && level_arr.length > 0) {
					for (String string : level_arr) {
						labels.add(string);
					}
				}
			}
		}
		return labels;
	}

	public void setStoryid(int storyid) {
		this.storyid = storyid;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}

	public void setMaxspeed(double maxspeed) {
		this.maxspeed = maxspeed;
	}

	public void setPlaceid(int placeid) {
		this.placeid = placeid;
	}

	public void setSkicount(int skicount) {
		this.skicount = skicount;
	}

	public void setSkitype(String skitype) {
		this.skitype = skitype;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFinishtime(long finishtime) {
		this.finishtime = finishtime;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setSkitypeid(int skitypeid) {
		this.skitypeid = skitypeid;
	}

	public int getStoryid() {
		return storyid;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public double getDistance() {
		return distance;
	}

	public String getLevel() {
		return level;
	}

	public int getReguserid() {
		return reguserid;
	}

	public double getMaxspeed() {
		return maxspeed;
	}

	public int getPlaceid() {
		return placeid;
	}

	public int getSkicount() {
		return skicount;
	}

	public String getSkitype() {
		return skitype;
	}

	public long getStarttime() {
		return starttime;
	}

	public String getContent() {
		return content;
	}

	public int getDuration() {
		return duration;
	}

	public long getFinishtime() {
		return finishtime;
	}

	public int getDatatype() {
		return datatype;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getDays() {
		return days;
	}

	public int getSkitypeid() {
		return skitypeid;
	}

	public ArrayList<ThumbnailImage> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<ThumbnailImage> imagelist) {
		this.imagelist = imagelist;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}

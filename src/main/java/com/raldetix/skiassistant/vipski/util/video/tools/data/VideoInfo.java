/*
 * A serializable record of one video, holding its source, thumbnail, fixed and clipped file paths,
 * a display time string, a numeric duration and a type code, so that it can travel in intent
 * extras.
 */
package com.raldetix.skiassistant.vipski.util.video.tools.data;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * the video file path
	 */
	private String path;
	/**
	 * the thumbnail image path of the video
	 */
	private String videoPhotoPath;
	/**
	 * the time of the video
	 */
	private String time;
	/**
	 * the duration of the video
	 */
	private long duration;
	/**
	 * the type of the video
	 */
	private int videoType = 0;

	/**
	 * the fixed video path
	 */
	private String fixedPath;

	/**
	 * cliped video file path
	 */
	private String clipedPath;

	public String getVideoPhotoPath() {
		return videoPhotoPath;
	}

	public void setVideoPhotoPath(String videoPhotoPath) {
		this.videoPhotoPath = videoPhotoPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public int getVideoType() {
		return videoType;
	}

	/**
	 * The type defaults to 0 until it is set.
	 */
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * VideoListActivity keeps a video only when this value is above 1000 and below 30000, which it
	 * treats as milliseconds.
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getFixedPath() {
		return fixedPath;
	}

	public void setFixedPath(String fixedPath) {
		this.fixedPath = fixedPath;
	}

	public String getClipedPath() {
		return clipedPath;
	}

	public void setClipedPath(String clipedPath) {
		this.clipedPath = clipedPath;
	}

	/**
	 * Leaves out videoPhotoPath and videoType.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VideoInfo {")
				.append("[path=").append(path)
				.append("][time=").append(time)
				.append("][duration=").append(duration)
				.append("][fixedPath=").append(fixedPath)
				.append("][clipedPath=").append(clipedPath)
				.append("]}");
		return sb.toString();
	}
}

/*
 * Holds one ski run's recorded points, its UP/DOWN/NONE status and its summary figures (start and
 * end time, max speed, distance, paused time), and turns the summary into a Chinese sentence. copy
 * and resetStaueData let the totals be snapshotted and then cleared, while points and start time
 * carry on.
 */
package com.raldetix.skiassistant.vipski.skitrace.data;

import com.raldetix.skiassistant.vipski.util.NumberUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

public class SkiTrace implements Serializable {
	public enum TRACE_STATUE {
		NONE, UP, DOWN
	}

	private LinkedList<SkiTracePoint> points = new LinkedList<>();
	/**
	 * Starts as NONE until setStatue changes it.
	 */
	private TRACE_STATUE statue = TRACE_STATUE.NONE;
	private long startTime;
	private long endTime;
	private float maxSpeed;
	private double distance;
	private long pauseDuration;

	public LinkedList<SkiTracePoint> getPoints() {
		return points;
	}

	public void setPoints(LinkedList<SkiTracePoint> points) {
		this.points = points;
	}

	public TRACE_STATUE getStatue() {
		return statue;
	}

	public void setStatue(TRACE_STATUE statue) {
		this.statue = statue;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getPauseDuration() {
		return pauseDuration;
	}

	public void setPauseDuration(long pauseDuration) {
		this.pauseDuration = pauseDuration;
	}

	/**
	 * Clears end time, max speed, distance and pause duration, but keeps startTime, points and
	 * statue.
	 */
	public void resetStaueData() {
		endTime = 0;
		maxSpeed = 0;
		distance = 0;
		pauseDuration = 0;
	}

	/**
	 * The copy gets the same points list instance rather than a new list, so points added to
	 * either trace appear in both.
	 */
	public SkiTrace copy() {
		SkiTrace skiTrace = new SkiTrace();
		skiTrace.setPoints(getPoints());
		skiTrace.setStatue(getStatue());
		skiTrace.setPauseDuration(getPauseDuration());
		skiTrace.setStartTime(getStartTime());
		skiTrace.setEndTime(getEndTime());
		skiTrace.setMaxSpeed(getMaxSpeed());
		skiTrace.setDistance(getDistance());
		return skiTrace;
	}

	public String getReadString() {
		StringBuilder builder = new StringBuilder("您上一趟滑行");
		// Active seconds are end minus start minus paused time, divided by 1000; for example
		// 3,725,000 ms gives 3725 s, then 1 hour, 2 minutes and 5 seconds.
		int duration = (int) (endTime - startTime - pauseDuration) / 1000;

		int hour = duration / 60 / 60;
		int min = duration / 60 % 60;
		// The US symbols force a dot as the decimal separator, so Double.valueOf can parse the
		// formatted text; for example 12340 m gives "12.34" and 10 m/s gives "36.00".
		DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		// metres to kilometres, metres per second to kilometres per hour
		String distanceStr = NumberUtil.format(Double.valueOf(df.format(distance / 1000.0)));
		String speedStr = NumberUtil.format(Double.valueOf(df.format(maxSpeed * 3.6F)));
		// The seconds part is what is left after taking whole hours and minutes out of the
		// duration.
		builder.append(hour).append("小时").append(min).append("分钟").append(duration - hour * 60 * 60 - min * 60).append("秒").append("，");
		builder.append("移动距离").append(distanceStr).append("公里").append("，");
		builder.append("最大速度每小时").append(speedStr).append("公里").append("。");
		return builder.toString();
	}

}

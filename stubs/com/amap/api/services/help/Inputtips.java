/*
 * Stand-in for AMap's search SDK (com.amap.api.services): route planning and input tips are answered
 * by AMap's servers, which can't be had. Here a drive route is the straight line between its ends, and
 * tips come from a small list of places (stub.amap.Gazetteer) matched against the keyword.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stub.amap.Gazetteer;

/** Suggests places for a typed keyword; the answer comes later on the main thread with code 0. */
public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** Places whose name or district holds the keyword, within the city if one is given ("" for all). */
	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().isEmpty()) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (Gazetteer.Entry e : Gazetteer.match(keyword.trim(), city)) {
			tips.add(new Tip(e.name, e.district(), new LatLonPoint(e.latitude, e.longitude)));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}

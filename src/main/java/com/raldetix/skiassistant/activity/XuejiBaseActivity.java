package com.raldetix.skiassistant.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the ski recording screens (Xueji, History, Detail, FullScreenMap): each builds its
 * screen in {@link #initView(Bundle)}.
 */
public abstract class XuejiBaseActivity extends Activity {

	/** The altitude last read, in metres. */
	protected double altitude;
	protected double altitudefordetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
	}

	public abstract void initView(Bundle savedInstanceState);
}

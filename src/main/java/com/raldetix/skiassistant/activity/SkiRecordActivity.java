package com.raldetix.skiassistant.activity;

import android.os.Bundle;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.skitrace.SkiTraceMainFragment;
import com.raldetix.skiassistant.vipski.util.FragmentUtils;

/**
 * The ski-trace recorder's screen: hosts vipski.skitrace.SkiTraceMainFragment (diary, data and map
 * tabs). BaseTitleActivity saves no instance state, so no fragment comes back on re-creation and
 * onCreate adds it each time.
 */
public class SkiRecordActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvp_base);
		FragmentUtils.addFragment(getSupportFragmentManager(), new SkiTraceMainFragment(), R.id.contentFrame);
	}
}

/*
 * About screen that shows the app's version name and closes on its back button.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;

/**
 * 关于我们：应用名称和版本号.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The version line is filled after the layout is set; a null LocalData.versionName leaves
		// only the label.
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_version_tv)).setText("版本 " + (LocalData.versionName == null ? "" : LocalData.versionName));
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

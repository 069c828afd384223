/*
 * A splash screen that restores the saved user before moving on. It reads the stored reguserid
 * into LocalData, loads the cached UserDetail from the file "user" plus that id, and after one
 * second opens MainActivity and finishes. onStop cancels the timer and onRestart starts a new one,
 * so returning to the screen restarts the wait.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LauchActivity extends BaseActivity{
	
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lauch);
		LocalData.reguserid=PreferenceUtil.getInstance().getInt("reguserid", -1);
		// -1 is the default when no id has been saved; it becomes null so the app treats the user
		// as logged out.
		if(LocalData.reguserid==-1){
			LocalData.reguserid=null;
			LocalData.userDetail=null;
		}else{
			Object object=FileUtil.getObject(context, "user"+LocalData.reguserid);
			if(object!=null){
				LocalData.userDetail=(UserDetail)object;
			}
		}
		startTimer();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		startTimer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	private void startTimer() {
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's background thread, not the main thread.
				openActivity(MainActivity.class);
				finish();
			}
		}, 1000);
	}
	
}

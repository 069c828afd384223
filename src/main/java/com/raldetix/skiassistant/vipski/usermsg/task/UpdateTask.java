package com.raldetix.skiassistant.vipski.usermsg.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgInfo;
import com.raldetix.skiassistant.vipski.usermsg.manager.UserMsgManager;
import com.raldetix.skiassistant.vipski.usermsg.request.MessageSender;
import com.raldetix.skiassistant.vipski.usermsg.service.MessageCenterService;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 每隔 circle_time 秒取一次未读消息数（暂停时跳过），存入 UserMsgManager 并广播
 * "com.vipski.action.messagecenter.update"。circle_time 不大于 0 时只取一次。
 */
public class UpdateTask extends AsyncTask<Long, Void, Void> {

	private final Context context;
	private MessageCenterService.BroadcastSender sender;
	private volatile boolean stopped;
	private volatile boolean paused;

	public UpdateTask(Context context, MessageCenterService.BroadcastSender sender) {
		this.context = context;
		this.sender = sender;
	}

	@Override
	protected Void doInBackground(Long... circle_time) {
		long period = circle_time[0] * 1000;
		do {
			if (!paused) {
				publishProgress();
			}
			SystemClock.sleep(Math.max(period, 0));
		} while (period > 0 && !stopped && !isCancelled());
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		MessageSender.getInstance().getMsgInfo(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				MsgInfo info = new JsonData(response).getBean(MsgInfo.class);
				if (info != null && !stopped && sender != null) {
					UserMsgManager.getInstance().setMsgInfo(info);
					sender.broadcastData(context, info, "com.vipski.action.messagecenter.update");
				}
			}
		});
	}

	public void stop() {
		stopped = true;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** 停止并不再发出广播 */
	public void release() {
		stopped = true;
		sender = null;
	}
}

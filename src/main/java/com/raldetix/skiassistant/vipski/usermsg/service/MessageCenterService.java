/*
 * Hands out one of two binders depending on the bind action, and turns message-center network
 * results into app-wide broadcasts. LoadRecordBinder fetches records through MessageSender,
 * reports success or failure as broadcasts, and pages records through a LoadRecordTask.
 * UpdateBinder drives an UpdateTask through start, pause, resume, stop and release. Both binders
 * implement BroadcastSender and pass themselves to their task, so the task can send results
 * through the same broadcastData path.
 */
package com.raldetix.skiassistant.vipski.usermsg.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.usermsg.request.MessageSender;
import com.raldetix.skiassistant.vipski.usermsg.task.LoadRecordTask;
import com.raldetix.skiassistant.vipski.usermsg.task.UpdateTask;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageCenterService extends Service {

	public MessageCenterService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// An update bind while logged out, or any other action, falls out of the switch and gets
		// null, so the client receives no binder.
		switch (intent.getAction()) {
		case "com.vipski.action.dialog.loadrecord.success":
			LoadRecordBinder lrb = new LoadRecordBinder();
			return lrb;
		case "com.vipski.action.messagecenter.update":
			if (LoginChecker.isLoggedIn()) {
				UpdateBinder updb = new UpdateBinder();
				return updb;
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The payload goes under the "data" extra only when it is non-null, and the failure broadcast
	 * sends the action alone, so receivers must allow the extra to be absent.
	 */
	private void broadcastData(Context context, Serializable obj, String action) {
		Intent intent = new Intent(action);
		if (obj != null) {
			intent.putExtra("data", obj);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.e("MessageCenterService", "onStart");
	}

	@Override
	public void onDestroy() {
		LogUtil.e("MessageCenterService", "onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.e("MessageCenterService", "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * Lets the tasks send broadcasts without access to the service's private method; each binder
	 * forwards to it.
	 */
	public interface BroadcastSender {
		abstract public void broadcastData(Context context,
				Serializable serializable, String action);
	}

	/**
	 * the binder of loading record service
	 */
	public class LoadRecordBinder extends Binder implements BroadcastSender {

		/**
		 * Created along with the binder, so one task serves every loadPage and cancelLoad call on
		 * this binder, and cancelLoad stops that same task.
		 */
		private LoadRecordTask recordTask = new LoadRecordTask(
				MessageCenterService.this, this);

		public void loadRecords(int max, long from_id) {
			MessageSender.getInstance().loadRecords(
					MessageCenterService.this, max, from_id,
					new ResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							JsonData jdata = new JsonData(response);
							// The success broadcast reuses the action string that onBind matches
							// for this binder.
							broadcastData(
									MessageCenterService.this,
									jdata,
									"com.vipski.action.dialog.loadrecord.success");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							broadcastData(
									MessageCenterService.this,
									null,
									"com.vipski.action.dialog.loadrecord.fail");
						}
					});
		}

		public void loadPage(long from_id, int delta, long to_id) {
			recordTask.loadPage(from_id, delta, to_id);
		}

		public void cancelLoad() {
			this.recordTask.stop();
		}

		@Override
		public void broadcastData(Context context, Serializable serializable,
				String action) {
			MessageCenterService.this.broadcastData(context, serializable,
					action);
		}
	}

	/**
	 * the binder of updating service
	 */
	public class UpdateBinder extends Binder implements BroadcastSender {
		/**
		 * Replaced on every startUpdate, so stop, pause, resume and release act on the most
		 * recently started task.
		 */
		private UpdateTask updateTask = new UpdateTask(
				MessageCenterService.this, this);

		public void startUpdate(long circle_time) {
			// a screen that binds again gets this binder back from the running service; a task runs once
			updateTask = new UpdateTask(MessageCenterService.this, this);
			updateTask.execute(circle_time);
		}

		public void stopUpdate() {
			updateTask.stop();
			updateTask.cancel(true);
		}

		public void pauseUpdate() {
			// Skipped while the current task reports itself cancelled, such as after stopUpdate
			// has cancelled it.
			if (!updateTask.isCancelled()) {
				updateTask.pause();
			}
		}

		public void resumeUpdate() {
			if (!updateTask.isCancelled()) {
				updateTask.resume();
			}
		}

		public void release() {
			updateTask.release();
		}

		@Override
		public void broadcastData(Context context, Serializable serializable,
				String action) {
			MessageCenterService.this.broadcastData(context, serializable,
					action);
		}
	}
}

package com.raldetix.skiassistant.vipski.usermsg.task;

import android.content.Context;

import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.usermsg.request.MessageSender;
import com.raldetix.skiassistant.vipski.usermsg.service.MessageCenterService;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 分段加载私信记录，结果以广播发出（stop 后到达的结果不再发出）。
 */
public class LoadRecordTask {

	private final Context context;
	private final MessageCenterService.BroadcastSender sender;
	private boolean stopped;
	private int generation;

	public LoadRecordTask(Context context, MessageCenterService.BroadcastSender sender) {
		this.context = context;
		this.sender = sender;
	}

	/** id 在 to_id 与 from_id 之间（from_id 为 0 时不限上界）的至多 delta 条 */
	public void loadPage(long from_id, int delta, long to_id) {
		stopped = false;
		final int gen = generation;
		MessageSender.getInstance().loadRecords(context, delta, from_id, to_id, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (!stopped && gen == generation) {
					sender.broadcastData(context, new JsonData(response), "com.vipski.action.dialog.loadrecord.success");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (!stopped && gen == generation) {
					sender.broadcastData(context, null, "com.vipski.action.dialog.loadrecord.fail");
				}
			}
		});
	}

	public void stop() {
		stopped = true;
		generation++;
	}
}

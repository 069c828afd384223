package com.raldetix.skiassistant.vipski.usermsg.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 消息中心的服务器请求。
 */
public class MessageSender {

	private static final MessageSender instance = new MessageSender();

	public static MessageSender getInstance() {
		return instance;
	}

	/** 我的私信记录，新的在前：id 小于 from_id（0 为最新）的至多 max 条 */
	public void loadRecords(Context context, int max, long from_id, ResponseHandler handler) {
		loadRecords(context, max, from_id, 0, handler);
	}

	/** 同上，只取 id 大于 to_id 的 */
	public void loadRecords(Context context, int max, long from_id, long to_id, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("max", max);
		params.put("from_id", from_id);
		params.put("to_id", to_id);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "message/records", params, false, handler);
	}

	/** 与某人的全部私信，旧的在前（对方发来的随之已读） */
	public void loadDialog(Context context, int userId, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "message/dialog", params, false, handler);
	}

	public void send(Context context, int userId, String content, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("content", content);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "message/send", params, true, handler);
	}

	/** 未读数（MsgInfo） */
	public void getMsgInfo(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "message/info", null, false, handler);
	}

	/** 别人对我的动态的评论（type "comments"）或赞（"praises"），新的在前；读后计为已读 */
	public void loadStoryMessages(Context context, String type, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "message/" + type, null, true, handler);
	}
}

/*
 * In onCreate, loads the story messages of the type getType returns and lists them; tapping a row
 * opens the story the message belongs to. Subclasses change the type and the title by overriding
 * the two hooks.
 */
package com.raldetix.skiassistant.vipski.messagecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryDetailActivity;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.usermsg.adapter.MsgRecordAdapter;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgRecord;
import com.raldetix.skiassistant.vipski.usermsg.request.MessageSender;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 别人对我的动态的评论，点一条打开该动态。
 */
public class MyCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Protected so that subclasses share the same list and click handling.
	 */
	protected MsgRecordAdapter adapter;

	/** 消息种类：comments / praises */
	protected String getType() {
		return "comments";
	}

	protected String getTitleText() {
		return "评论我的";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		((CommonTopView) findViewById(R.id.toolbar)).setTitleText(getTitleText());
		ListView listView = (ListView) findViewById(R.id.msg_list);
		listView.setEmptyView(findViewById(R.id.msg_empty));
		adapter = new MsgRecordAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Loaded once: the list changes only when the screen is created again.
		MessageSender.getInstance().loadStoryMessages(context, getType(), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// On success the whole list is replaced; on failure it keeps its previous,
				// initially empty, content and the server's message is reported.
				if (JsonUtils.issuc(response)) {
					adapter.setList(new JsonData(response).getList(MsgRecord.class));
				} else {
					JsonUtils.onfailure(context, response);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The message's storyid is the target, not its sender.
		StoryDetailActivity.start(context, adapter.getItem(position).getStoryid());
	}
}

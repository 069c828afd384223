package com.raldetix.skiassistant.vipski.usermsg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.usermsg.adapter.MsgRecordAdapter;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgRecord;
import com.raldetix.skiassistant.vipski.usermsg.request.MessageSender;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 与一位用户的私信：记录（旧的在前）和发送。
 */
public class ChatActivity extends BaseActivity {

	private int userId;
	private EditText input;
	private ListView listView;
	private MsgRecordAdapter adapter;

	public static void start(Context context, int userId, String userName) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userid", userId);
		intent.putExtra("username", userName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userId = getIntent().getIntExtra("userid", 0);
		((CommonTopView) findViewById(R.id.toolbar)).setTitleText(getIntent().getStringExtra("username"));
		input = (EditText) findViewById(R.id.chat_input);
		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new MsgRecordAdapter(context);
		listView.setAdapter(adapter);
		loadDialog();
	}

	private void loadDialog() {
		MessageSender.getInstance().loadDialog(context, userId, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.issuc(response)) {
					adapter.setList(new JsonData(response).getList(MsgRecord.class));
					listView.setSelection(adapter.getCount() - 1);
				} else {
					JsonUtils.onfailure(context, response);
				}
			}
		});
	}

	public void onSendClick(View view) {
		MessageSender.getInstance().send(context, userId, input.getText().toString().trim(), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.issuc(response)) {
					input.setText("");
					loadDialog();
				} else {
					JsonUtils.onfailure(context, response);
				}
			}
		});
	}
}

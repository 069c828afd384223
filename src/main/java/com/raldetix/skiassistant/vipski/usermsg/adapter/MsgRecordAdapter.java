package com.raldetix.skiassistant.vipski.usermsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgRecord;

/**
 * 消息行：头像、名字（我发出的为“我”）、时间、内容。
 */
public class MsgRecordAdapter extends MyBaseAdapter<MsgRecord> {

	public MsgRecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_story_comment, parent, false);
		}
		MsgRecord record = getItem(position);
		VipImageLoader.getInstance().load(context, record.getHeadurl(),
				(ImageView) convertView.findViewById(R.id.item_comment_head), R.drawable.mine_img_head);
		((TextView) convertView.findViewById(R.id.item_comment_name)).setText(record.isMine() ? "我" : record.getUsername());
		((TextView) convertView.findViewById(R.id.item_comment_time)).setText(TimeUtil.getFormatTime(record.getCreatedate()));
		((TextView) convertView.findViewById(R.id.item_comment_content)).setText(record.getContent());
		return convertView;
	}
}

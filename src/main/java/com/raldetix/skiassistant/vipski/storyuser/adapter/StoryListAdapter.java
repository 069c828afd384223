/*
 * Binds StoryListIem rows into item_story_list views, reusing convertView when one is given. Each
 * row's thumbnail loads through Universal Image Loader with the app's small-image options, and its
 * time is formatted by TimeUtil.
 */
package com.raldetix.skiassistant.vipski.storyuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryListIem;

import java.util.List;

/** A user's stories: picture, text, place, time, praise and comment counts. */
public class StoryListAdapter extends MyBaseAdapter<StoryListIem> {

    public StoryListAdapter(Context context) {
        super(context);
    }

    /** Shows this list itself, so later changes to it show after notifyDataSetChanged. */
    public void setData(List<StoryListIem> stories) {
        setList(stories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when none is offered for reuse. A reused row keeps its
            // views, and every field below overwrites the previous story's values.
            convertView = inflater.inflate(R.layout.item_story_list, parent, false);
        }
        StoryListIem item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getThumbnail(), (ImageView) convertView.findViewById(R.id.item_story_image), App.smalloptions);
        ((TextView) convertView.findViewById(R.id.item_story_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.item_story_place)).setText(item.getPlacename());
        ((TextView) convertView.findViewById(R.id.item_story_time)).setText(TimeUtil.getFormatTime(item.getCreatedate()));
        ((TextView) convertView.findViewById(R.id.item_story_praise)).setText("" + item.getAttitudecount());
        ((TextView) convertView.findViewById(R.id.item_story_comment)).setText("" + item.getCommentcount());
        return convertView;
    }
}

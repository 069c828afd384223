/*
 * Binds StoryDetailCommentItem rows into item_story_comment views, reusing convertView when one is
 * given. The adapter reports itself empty until setComments is first called, even if that call
 * passes an empty list.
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
import com.raldetix.skiassistant.vipski.storyuser.entity.StoryDetailCommentItem;

import java.util.List;

/** The comments of a story: avatar, name, time and text ("回复 name：" before a reply). */
public class StoryCommentAdapter extends MyBaseAdapter<StoryDetailCommentItem> {

    public StoryCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Set once and never cleared. After the first setComments, even an empty comment list makes
     * isEmpty return false.
     */
    private boolean loaded;

    public void setComments(List<StoryDetailCommentItem> comments) {
        loaded = true;
        setList(comments);
    }

    /** Empty (the list shows its loading view instead of the story header) only until the comments came. */
    @Override
    public boolean isEmpty() {
        return !loaded;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, because the list adds the row itself.
            convertView = inflater.inflate(R.layout.item_story_comment, parent, false);
        }
        StoryDetailCommentItem item = getItem(position);
        // The avatar loads through Universal Image Loader with the app's head options.
        ImageLoader.getInstance().displayImage(item.getHeadurl(), (ImageView) convertView.findViewById(R.id.item_comment_head), App.headoptions);
        ((TextView) convertView.findViewById(R.id.item_comment_name)).setText(item.getUsername());
        ((TextView) convertView.findViewById(R.id.item_comment_time)).setText(TimeUtil.getFormatTime(item.getCreatedate()));
        // A positive replyuserid marks a reply: for replyusername A and content hi, the row shows
        // 回复 A：hi. Zero or a negative id shows the content alone.
        String content = item.getReplyuserid() > 0 ? "回复 " + item.getReplyusername() + "：" + item.getContent() : item.getContent();
        ((TextView) convertView.findViewById(R.id.item_comment_content)).setText(content);
        return convertView;
    }
}

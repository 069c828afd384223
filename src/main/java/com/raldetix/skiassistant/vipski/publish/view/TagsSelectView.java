/*
 * Titled wrapper around a TagCloudView. Every constructor inflates a layout holding a title
 * TextView and the tag cloud. Tag lists, selection mode, preselection, click listening and
 * selection reads are passed straight through to the cloud. Single-select owners read
 * getSelectedTag, and multi-select owners read getSelectedTagList.
 */
package com.raldetix.skiassistant.vipski.publish.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

import java.util.List;

import me.next.tagview.TagCloudView;

public class TagsSelectView extends FrameLayout {
    private TextView titleView;
    private TagCloudView tagCloud;

    public TagsSelectView(Context context) {
        super(context);
        initView();
    }

    public TagsSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagsSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TagsSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflated straight into this FrameLayout, so titleView and tagCloud are its descendants
        // and can be found right after.
        inflate(getContext(), R.layout.view_ski_trace_diary_public_tags_choice, this);
        titleView = (TextView) findViewById(R.id.title);
        tagCloud = (TagCloudView) findViewById(R.id.tag);
    }

    public String getSelectedTag(){
        // Reads the cloud's single selection, meant for groups left in single-select mode.
        return tagCloud.getSingleSelected();
    }

    public List<String> getSelectedTagList(){
        // Reads the cloud's multi selection, meant for groups switched on with
        // setMulitSelectable(true).
        return tagCloud.getMulitSelected();
    }

    public void setTags(List<String> tags) {
        tagCloud.setTags(tags);
    }

    public void setTagSelect(String tag){
        // Marks one tag as selected. SkiTraceDiaryParameView calls it right after setTags, with a
        // tag from the same list.
        tagCloud.setSingleSelectTag(tag);
    }

    public void setTitle(String str) {
        titleView.setText(str);
    }

    public void setTitle(int resid) {
        // Resource-id overload of setTitle; the int is looked up as a string resource.
        titleView.setText(resid);
    }

    public void setSingleSelectable(boolean single) {
        tagCloud.setSingleSelectable(single);
    }

    public void setMulitSelectable(boolean mulit) {
        tagCloud.setMultiSelectable(mulit);
    }

    public void setonTagClickListener(TagCloudView.OnTagClickListener listener) {
        tagCloud.setOnTagClickListener(listener);
    }
}

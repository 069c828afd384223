/*
 * Builds each diary row from one layout: a date-and-place header, then either a line of a record's
 * figures or a story's text with its picture, plus a play mark for videos.
 */
package com.raldetix.skiassistant.vipski.skitrace.adapter;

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
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.skitrace.data.DiaryItem;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDiaryItemMonthDayView;

/**
 * The diary's entries; the view type is the entry's datatype: 0 a ski record (its figures), 1 an
 * image story, 2 a video story (their text and first picture).
 */
public class SkiTraceDiaryAdapter extends MyBaseAdapter<DiaryItem> {

    public SkiTraceDiaryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the datatypes 0, 1 and 2 that getItemViewType returns, since the list uses
        // them as indexes into its recycling pools.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getDatatype();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All three types share this layout, so each branch below resets the parts that
            // another type may have changed.
            convertView = inflater.inflate(R.layout.item_skitrace_diary, parent, false);
        }
        DiaryItem item = getItem(position);
        SkiTraceDiaryItemMonthDayView date = (SkiTraceDiaryItemMonthDayView) convertView.findViewById(R.id.diary_item_date);
        date.setTime(TimeUtil.getFormatTime(item.getStarttime(), "MM月dd日"));
        date.setLocation(item.getLocation());
        TextView text = (TextView) convertView.findViewById(R.id.diary_item_text);
        ImageView image = (ImageView) convertView.findViewById(R.id.diary_item_image);
        convertView.findViewById(R.id.diary_item_play).setVisibility(item.getDatatype() == 2 ? View.VISIBLE : View.GONE);
        if (item.getDatatype() == 0) {
            // Distance arrives in metres and is shown in km, duration in seconds is scaled to ms
            // for formatTime, and max speed is printed as is, so it is taken to be km/h; 8500 m
            // and 3600 s show as 8.50公里 and one hour.
            text.setText(item.getSkitype() + "  " + SkiUnitConverter.format(SkiUnitConverter.convertDistance(item.getDistance()))
                    + "公里  " + XuejiUtils.formatTime(item.getDuration() * 1000L) + "  最高" + SkiUnitConverter.format(item.getMaxspeed()) + "km/h");
            image.setVisibility(View.GONE);
        } else {
            text.setText(item.getContent());
            image.setVisibility(View.VISIBLE);
            // Videos, and image stories with no image list, use the entry's own thumbnail; other
            // image stories use the first image's thumbnail.
            String url = item.getDatatype() == 2 || item.getImagelist() == null || item.getImagelist().isEmpty()
                    ? item.getThumbnail() : item.getImagelist().get(0).getThumbnail();
            ImageLoader.getInstance().displayImage(url, image, App.bigoptions);
        }
        return convertView;
    }
}

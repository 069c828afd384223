/*
 * Backs the publish grid with the picked images plus one trailing add cell. getCount adds that
 * cell only while the list is below PickerConfig.maxImageCount, getItem returns null for it, and
 * getView loads photos through ImageLoader or shows the add drawable. The list is held rather than
 * copied, so changes to it appear after notifyDataSetChanged.
 */
package com.ralvotro.multiphotopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldetix.skiassistant.R;
import com.ralvotro.multiphotopicker.imageloader.ImageLoader;
import com.ralvotro.multiphotopicker.imageloader.PickerConfig;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.List;

/** The nine-cell grid: the picked photos, then an add cell while fewer than the maximum are picked. */
public class ImagePublishAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageItem> items;

    public ImagePublishAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // With the limit at 9, four picked images give 5 cells, and nine picked give 9 cells with
        // no add cell.
        return items.size() < PickerConfig.maxImageCount ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_publish_grid, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
        if (position < items.size()) {
            ImageLoader.getInstance(context).displayImage(image, null, items.get(position).sourcePath, true);
        } else {
            // Clearing the tag keeps a decode still pending for a recycled cell from replacing the
            // add icon, because ImageLoader only sets a bitmap whose path still equals the tag.
            image.setTag(null);
            image.setImageResource(R.drawable.publish_add_image);
        }
        return convertView;
    }
}

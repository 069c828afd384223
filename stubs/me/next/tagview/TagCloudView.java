/*
 * Stand-in for me.next.tagview.TagCloudView (a tag cloud view with single/multi select), which no
 * registry serves: the tags flow in rows; a tap selects the tag (one at a time, or toggled when
 * multi-select is on) and reports its position.
 */
package me.next.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private boolean singleSelectable = true;
    private boolean multiSelectable;
    private OnTagClickListener listener;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        // Only the framework reads attrs here. The library's own tag attributes (text size,
        // colours, borders, spacing) are ignored, so the look comes from the fixed padding and
        // colours in setTags and select and the 16-pixel gaps in the layout.
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setPadding(24, 8, 24, 8);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelectable) {
                        select(v, !v.isSelected());
                    } else if (singleSelectable) {
                        for (int j = 0; j < getChildCount(); j++) {
                            select(getChildAt(j), getChildAt(j) == v);
                        }
                    }
                    if (listener != null) {
                        listener.onTagClick(position);
                    }
                }
            });
            select(tag, false);
            addView(tag);
        }
    }

    private void select(View tag, boolean selected) {
        tag.setSelected(selected);
        tag.setBackgroundColor(selected ? Color.parseColor("#04ADE5") : Color.parseColor("#EEEEEE"));
        ((TextView) tag).setTextColor(selected ? Color.WHITE : Color.parseColor("#666666"));
    }

    public void setSingleSelectTag(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            select(getChildAt(i), ((TextView) getChildAt(i)).getText().toString().equals(text));
        }
    }

    public String getSingleSelected() {
        List<String> selected = getMulitSelected();
        return selected.isEmpty() ? null : selected.get(0);
    }

    public List<String> getMulitSelected() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(((TextView) getChildAt(i)).getText().toString());
            }
        }
        return selected;
    }

    public void setSingleSelectable(boolean single) {
        singleSelectable = single;
    }

    public void setMultiSelectable(boolean multi) {
        multiSelectable = multi;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + 16;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + 16;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, y + rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + 16;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + 16;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

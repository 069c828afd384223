/*
 * Builds a horizontal row of action buttons from a list of topic items, with thin gray dividers
 * between neighbouring buttons. A caller hands the list to setBtnData and then calls addButtons,
 * which reads the stored list to create the children; a null list hides the whole row instead.
 */
package com.raldetix.skiassistant.vipski.snowpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.snowpack.widget.actionbutton.SnowpackCustomButton;

import java.util.List;

public class SnowpackCustomBtnLayout extends LinearLayout {

    /**
     * Held only between setBtnData and addButtons; null means the row is hidden.
     */
    private List<TopicItem> buttonData;

    public SnowpackCustomBtnLayout(Context context) {
        this(context, null);
    }

    public SnowpackCustomBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnData(List<TopicItem> data) {
        buttonData = data;
    }

    /**
     * Must run after setBtnData. An empty but non-null list leaves the row visible with no
     * children at all.
     */
    public void addButtons() {
        if (buttonData == null) {//空数据
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            int btnCount = buttonData.size();

            for (int i = 0; i < btnCount; i++) {
                SnowpackCustomButton customButton = new SnowpackCustomButton(getContext());
                customButton.setData(buttonData.get(i));

                // Weight 1 on every button shares the leftover space evenly among them.
                LayoutParams btnParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT, 1);
                customButton.setLayoutParams(btnParams);

                this.addView(customButton);

                // Dividers go only after buttons that have a successor, so three items give
                // button, line, button, line, button: five children.
                if (btnCount > 1 && i < btnCount - 1) {//添加分割线
                    int lineWidth = getResources().getDimensionPixelSize(R.dimen.x1);
                    int lineHeight = getResources().getDimensionPixelSize(R.dimen.y60);
                    // Weight 0 keeps the divider at its fixed pixel width instead of taking a
                    // share of the free space.
                    LayoutParams lineParams = new LayoutParams(lineWidth, lineHeight, 0.0f);
                    lineParams.gravity = Gravity.CENTER_VERTICAL;

                    View line = new View(getContext());
                    line.setBackgroundColor(getResources().getColor(R.color.light_gray));
                    line.setLayoutParams(lineParams);
                    this.addView(line);
                }
            }
        }
    }
}

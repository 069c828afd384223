/*
 * Button for the main page's row of items: it supplies its own layout to CustomActionButton and
 * adds an analytics event on each tap.
 */
package com.raldetix.skiassistant.vipski.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.snowpack.widget.actionbutton.CustomActionButton;
import com.umeng.analytics.MobclickAgent;

public class LineCustomBtnItem extends CustomActionButton {

    public LineCustomBtnItem(Context context) {
        super(context);
    }

    public LineCustomBtnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_cutom_button;
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first; the event is then labelled with the button's
        // text, read from the parent's contentText view.
        super.onClick(v);
        MobclickAgent.onEvent(getContext(), "matt", "Icon-"+contentText.getText().toString());
        LogUtil.e("matt", "Icon-"+contentText.getText().toString());
    }

}

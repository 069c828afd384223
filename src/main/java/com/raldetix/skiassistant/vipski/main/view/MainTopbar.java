/*
 * Top bar that inflates a logo image over a background view and switches both between two looks
 * depending on a 0-255 alpha value passed in by the caller.
 */
package com.raldetix.skiassistant.vipski.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldetix.skiassistant.R;

public class MainTopbar extends RelativeLayout {
    private ImageView logoView;
    private View alphaBg;

    public MainTopbar(Context context) {
        this(context, null);
    }

    public MainTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_main_page_topbar, this);
        logoView = (ImageView) findViewById(R.id.img_logo);
        alphaBg = findViewById(R.id.alpha_bg);
    }

    /**
     *
     * @param alphaValue between 0-255
     */
    public void setAlpha(int alphaValue) {
        // Above 120 the bar shows the solid title background faded by alphaValue, e.g. 200 gives a
        // mostly opaque bar; at 120 or below it switches to the other logo and a shadow image
        // whose alpha is left untouched.
        if (alphaValue > 120) {
            logoView.setImageResource(R.drawable.ski);
            alphaBg.setBackgroundResource(R.drawable.common_img_titlebar);
            alphaBg.getBackground().setAlpha(alphaValue);
        } else {
            logoView.setImageResource(R.drawable.login_img_logo);
            alphaBg.setBackgroundResource(R.drawable.skiarea_img_top_shadow) ;
        }

    }


}

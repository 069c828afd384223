/*
 * A two-tab switch bar that inflates its own layout and binds a clickable area and a triangle
 * marker for each tab. A click on either area reports TAB_LEFT or TAB_RIGHT to the registered
 * listener, if any. It then shows the clicked tab's triangle and makes the other invisible. No
 * selected-tab state is kept, so clicking the active tab again notifies the listener again.
 */
package com.raldetix.skiassistant.vipski.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;

public class LoginSwitchView extends FrameLayout {

    /**
     * Values passed to OnSwitchListener.onSwitch; left is 0 and right is 1.
     */
    public static final int TAB_LEFT = 0;
    public static final int TAB_RIGHT = 1;

    @BindView(R.id.triangle_left)
    ImageView mTriangleLeft;
    @BindView(R.id.layout_left)
    LinearLayout mLayoutLeft;
    @BindView(R.id.triangle_right)
    ImageView mTriangleRight;
    @BindView(R.id.layout_right)
    LinearLayout mLayoutRight;


    private OnSwitchListener switchListener;

    public LoginSwitchView(Context context) {
        // The shorter constructors chain down to the three-argument one, so initView runs exactly
        // once.
        this(context, null);
    }

    public LoginSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this view and returns this, so ButterKnife looks up the
        // ids among the inflated children.
        View v = inflate(getContext(), R.layout.view_login_new_switch, this);
        ButterKnife.bind(this, v);
    }

    @OnClick({R.id.layout_left, R.id.layout_right})
    public void onClick(final View view) {
        // Any other id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.layout_left:
                if (switchListener != null) {
                    // The listener is told before the triangles change, so a listener that reads
                    // their visibility sees the previous tab.
                    switchListener.onSwitch(TAB_LEFT);
                }
                mTriangleLeft.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden triangle's space, so the layout does
                // not shift between tabs.
                mTriangleRight.setVisibility(INVISIBLE);
                break;
            case R.id.layout_right:
                if (switchListener != null) {
                    switchListener.onSwitch(TAB_RIGHT);
                }
                mTriangleLeft.setVisibility(INVISIBLE);
                mTriangleRight.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Passing null turns notifications off, because onClick checks for null.
     */
    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnSwitchListener {

        void onSwitch(int tab);
    }
}

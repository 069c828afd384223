/*
 * Shows a loading icon with a caption, switching the caption text and starting or stopping a
 * steady spin of the icon as the caller moves it between the normal, ready and loading states. The
 * child views come from a layout inflated into this layout itself, and the state methods depend on
 * that lookup having run.
 */
package com.alvoria.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.R;

/**
 * 自定义listview loading 加载图标
 */
@SuppressLint("NewApi")
public class CustomLoading extends LinearLayout {
  private ImageView iconView;
  private TextView titleView;
  private Animation rotateAnimation;

  public CustomLoading(Context context) {
    this(context, null);
  }

  public CustomLoading(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomLoading(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Overloads View.setAlpha(float) rather than overriding it. The value, 0 to 255, fades the icon
   * and makes the caption white with that alpha, so it also replaces any colour set by
   * setBlueIcon.
   */
  public void setAlpha(int value) {
    iconView.setImageAlpha(value);
    titleView.setTextColor(Color.argb(value, 255, 255, 255));
  }

  private void initView() {
    inflate(getContext(), R.layout.xlistview_icon_loading, this);
    // In the layout editor the child lookups and animation loading are skipped, so these fields
    // stay null there.
    if (!isInEditMode()) {
      iconView = (ImageView) findViewById(R.id.iv_loading_icon);
      titleView = (TextView) findViewById(R.id.tv_loading_title);
      rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loop_rotate);
      // A linear interpolator keeps the looping rotation at one speed instead of easing at each
      // turn.
      LinearInterpolator lin = new LinearInterpolator();
      rotateAnimation.setInterpolator(lin);
    }
  }

  //下拉刷新
  public void setNormalState() {
    titleView.setText(getContext().getString(R.string.xlistview_header_hint_normal));
    iconView.clearAnimation();
  }

  //清除动画
  @Override
  public void clearAnimation() {
    // Stops only the icon's spin; an animation set on this layout itself is not cleared.
    iconView.clearAnimation();
  }

  //释放刷新
  public void setReadyState() {
    titleView.setText(getContext().getString(R.string.xlistview_header_hint_ready));
    iconView.clearAnimation();
  }

  //加载中
  public void setLoadingState() {
    titleView.setText(getContext().getString(R.string.xlistview_header_hint_loading));
    iconView.startAnimation(rotateAnimation);
  }

  public void setBlueIcon() {
    iconView.setImageResource(R.drawable.xlistview_icon_loading_blue);
    titleView.setTextColor(Color.parseColor("#04ade5"));
  }

}

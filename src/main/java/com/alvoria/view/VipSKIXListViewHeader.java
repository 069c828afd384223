/*
 * Pull-to-refresh header whose visible height is set by its caller, with a loading view inside
 * that mirrors the header state. The content starts at zero height and is anchored to the bottom
 * of the header. setState moves between normal, ready and refreshing, and updates the caption and
 * spin only on an actual change of state.
 */
package com.alvoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvoria.R;

/**
 * listview 下拉刷新头部控件
 */
public class VipSKIXListViewHeader extends LinearLayout {
  public final static int STATE_NORMAL = 0;
  public final static int STATE_READY = 1;
  public final static int STATE_REFRESHING = 2;

  private LinearLayout contentView;
  private CustomLoading loadingView;
  private int currentState = STATE_NORMAL;

  public VipSKIXListViewHeader(Context context) {
    super(context);
    initView(context);
  }

  public VipSKIXListViewHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    LinearLayout.LayoutParams lp = new LayoutParams(
        LayoutParams.MATCH_PARENT, 0);
    contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_vip_ski, null);
    if (!isInEditMode()) {
      // The loading view is found through this child, so in the layout editor, where the child
      // isn't added, loadingView stays null.
      addView(contentView, lp);
    }
    setGravity(Gravity.BOTTOM);
    loadingView = (CustomLoading) findViewById(R.id.xlistview_header_loading);
  }

  public void setState(int state) {
    // Repeating the current state does nothing, so a repeated call never restarts the spin.
    if (state == currentState) {
      return;
    }

    if (state == STATE_REFRESHING) {    //加载中
      loadingView.setLoadingState();
    } else {    //默认
      loadingView.clearAnimation();
    }

    switch (state) {
      case STATE_NORMAL:
        // Both earlier states lead to the same reset of the caption and the stopped icon.
        if (currentState == STATE_READY) {
          loadingView.setNormalState();
        }
        if (currentState == STATE_REFRESHING) {
          loadingView.setNormalState();
        }
        break;
      case STATE_READY:
        if (currentState != STATE_READY) {
          loadingView.setReadyState();
        }
        break;
      case STATE_REFRESHING:
        loadingView.setLoadingState();
        break;
      default:
    }
    currentState = state;
  }

  public void setVisiableHeight(int height) {
    //高度不能小于0
    if (height < 0) {
      height = 0;
    }
    // The cast holds because contentView was added with LinearLayout params. For example, a height
    // of -15 was raised to 0 above, which collapses the header fully.
    LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
    lp.height = height;
    contentView.setLayoutParams(lp);
  }

  public int getVisiableHeight() {
    return contentView.getLayoutParams().height;
  }

  public void setBlueIcon() {
    loadingView.setBlueIcon();
  }

}

/*
 * Binds LoginActivity's view fields from its layout and wires click listeners that forward to the
 * activity's handlers. bind looks up each required view by id, casts it to the field's type and
 * assigns it on the target. Each view that gets a listener is also recorded in a ViewBindings
 * object, which bind returns as the Unbinder. A later unbind on that object nulls the activity's
 * fields and detaches those listeners, and a second unbind throws.
 */
package com.raldetix.skiassistant.vipski.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewBindings<T> viewBinding = createBindings(target);
    // findRequiredView throws IllegalStateException when the id is absent from source; the quoted
    // text names the field in that message, and castView uses it again if the view has the wrong
    // type.
    target.mEtPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'"), R.id.et_phone, "field 'mEtPhone'");
    target.mEtPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'"), R.id.et_password, "field 'mEtPassword'");
    target.mLoginSwitch = finder.castView(finder.findRequiredView(source, R.id.login_switch, "field 'mLoginSwitch'"), R.id.login_switch, "field 'mLoginSwitch'");
    View view;
    // One lookup serves both the field and the click handler. The view is kept in viewBinding so
    // unbind can later remove its listener.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollview' and method 'onClick'");
    target.mScrollview = finder.castView(view, R.id.scrollview, "field 'mScrollview'");
    viewBinding.scrollViewBtn = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable post runs on the main
    // thread, so a rapid double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_getmsg, "field 'mGetMsg' and method 'onClick'");
    target.mGetMsg = finder.castView(view, R.id.tv_getmsg, "field 'mGetMsg'");
    viewBinding.getMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtMsg = finder.castView(finder.findRequiredView(source, R.id.et_msg, "field 'mEtMsg'"), R.id.et_msg, "field 'mEtMsg'");
    target.mLayoutPsw = finder.castView(finder.findRequiredView(source, R.id.layout_psw, "field 'mLayoutPsw'"), R.id.layout_psw, "field 'mLayoutPsw'");
    target.mLayoutGetmsg = finder.castView(finder.findRequiredView(source, R.id.layout_getmsg, "field 'mLayoutGetmsg'"), R.id.layout_getmsg, "field 'mLayoutGetmsg'");
    target.mTvSetpswHit = finder.castView(finder.findRequiredView(source, R.id.tv_setpsw_hit, "field 'mTvSetpswHit'"), R.id.tv_setpsw_hit, "field 'mTvSetpswHit'");
    target.mEtSetpwd2 = finder.castView(finder.findRequiredView(source, R.id.et_setpwd_2, "field 'mEtSetpwd2'"), R.id.et_setpwd_2, "field 'mEtSetpwd2'");
    View view1;
    view1 = finder.findRequiredView(source, R.id.btn_set_pwd, "field 'mBtnSetPwd' and method 'onSetPswClick'");
    target.mBtnSetPwd = finder.castView(view1, R.id.btn_set_pwd, "field 'mBtnSetPwd'");
    viewBinding.setPwdView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onSetPswClick takes no argument, so the clicked view p0 is dropped here.
        target.onSetPswClick();
      }
    });
    target.mLayoutSetpsw = finder.castView(finder.findRequiredView(source, R.id.layout_setpsw, "field 'mLayoutSetpsw'"), R.id.layout_setpsw, "field 'mLayoutSetpsw'");
    target.mLayoutLgoin = finder.castView(finder.findRequiredView(source, R.id.layout_lgoin, "field 'mLayoutLgoin'"), R.id.layout_lgoin, "field 'mLayoutLgoin'");
    target.mTvSetpwdPhone = finder.castView(finder.findRequiredView(source, R.id.tv_setpwd_phone, "field 'mTvSetpwdPhone'"), R.id.tv_setpwd_phone, "field 'mTvSetpwdPhone'");
    target.mIvLogo = finder.castView(finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'"), R.id.iv_logo, "field 'mIvLogo'");
    View view2;
    // login_button, login_close and layout_click_bg have no field on the activity; the binder
    // keeps them only in viewBinding so their listeners can be cleared.
    view2 = finder.findRequiredView(source, R.id.login_button, "method 'onLoginClick'");
    viewBinding.loginButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view2 = finder.findRequiredView(source, R.id.login_close, "method 'onClick'");
    viewBinding.loginCloseView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2 = finder.findRequiredView(source, R.id.layout_click_bg, "method 'onClick'");
    viewBinding.clickBgView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return viewBinding;
  }

  /**
   * bind gets the object it fills and returns from this factory, so a subclass can override it to
   * supply its own ViewBindings subclass.
   */
  protected ViewBindings<T> createBindings(T target) {
    return new ViewBindings<>(target);
  }

  /**
   * Holds the bound target and the views whose click listeners are cleared on unbind.
   */
  protected static class ViewBindings<T extends LoginActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already released.
     */
    private T activity;

    /**
     * Package-visible so bind can assign them directly after creating the bindings.
     */
    View loginButtonView;
    View scrollViewBtn;
    View getMsgView;
    View setPwdView;
    View clickBgView;
    View loginCloseView;

    protected ViewBindings(T activity) {
      this.activity = activity;
    }

    @Override
    public final void unbind() {
      // A second unbind fails here with IllegalStateException rather than releasing twice.
      if (activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // Released before activity is nulled, because releaseViews needs the target to clear its
      // fields.
      releaseViews(activity);
      activity = null;
    }

    /**
     * Nulls every bound field so the activity no longer references its views, then removes the six
     * click listeners, each of which captures the target in its anonymous class.
     */
    protected void releaseViews(T target) {
      target.mEtPhone = null;
      target.mEtPassword = null;
      target.mLoginSwitch = null;
      target.mScrollview = null;
      target.mGetMsg = null;
      target.mEtMsg = null;
      target.mLayoutPsw = null;
      target.mLayoutGetmsg = null;
      target.mTvSetpswHit = null;
      target.mEtSetpwd2 = null;
      target.mBtnSetPwd = null;
      target.mLayoutSetpsw = null;
      target.mLayoutLgoin = null;
      target.mTvSetpwdPhone = null;
      target.mIvLogo = null;
      loginButtonView.setOnClickListener(null);
      scrollViewBtn.setOnClickListener(null);
      getMsgView.setOnClickListener(null);
      setPwdView.setOnClickListener(null);
      clickBgView.setOnClickListener(null);
      loginCloseView.setOnClickListener(null);
    }
  }
}

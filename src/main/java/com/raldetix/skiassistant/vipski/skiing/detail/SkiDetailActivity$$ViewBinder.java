/*
 * Binds SkiDetailActivity's six view fields for Butter Knife. bind looks up each view by id in the
 * source through Finder, casts it to the field's type and assigns it. It returns an Unbinder that
 * later nulls those same fields. A missing view makes the lookup fail, with the quoted field
 * description used in the error.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.view.ScrollLineView;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;

public class SkiDetailActivity$$ViewBinder<T extends SkiDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so it holds the target whose fields are assigned below.
    UnbinderImpl<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source,
    // naming the field in its message.
    view = finder.findRequiredView(source, R.id.menu_trace, "field 'mMenuTrace'");
    target.mMenuTrace = finder.castView(view, R.id.menu_trace, "field 'mMenuTrace'");
    view = finder.findRequiredView(source, R.id.menu_data, "field 'mMenuData'");
    target.mMenuData = finder.castView(view, R.id.menu_data, "field 'mMenuData'");
    view = finder.findRequiredView(source, R.id.menu_charts, "field 'mMenuCharts'");
    target.mMenuCharts = finder.castView(view, R.id.menu_charts, "field 'mMenuCharts'");
    view = finder.findRequiredView(source, R.id.fragment_dynamic_line, "field 'mFragmentDynamicLine'");
    target.mFragmentDynamicLine = finder.castView(view, R.id.fragment_dynamic_line, "field 'mFragmentDynamicLine'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'");
    target.mTopbar = finder.castView(view, R.id.topbar, "field 'mTopbar'");
    return unbinder;
  }

  protected UnbinderImpl<T> createUnbinder(T target) {
    return new UnbinderImpl<T>(target);
  }

  /**
   * Holds the bound target until unbind, which clears it exactly once.
   */
  protected static class UnbinderImpl<T extends SkiDetailActivity> implements Unbinder {
    private T target;

    protected UnbinderImpl(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because the target was set to null by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Nulls the same six fields that bind assigned.
     */
    protected void clearFields(T target) {
      target.mMenuTrace = null;
      target.mMenuData = null;
      target.mMenuCharts = null;
      target.mFragmentDynamicLine = null;
      target.mViewPager = null;
      target.mTopbar = null;
    }
  }
}

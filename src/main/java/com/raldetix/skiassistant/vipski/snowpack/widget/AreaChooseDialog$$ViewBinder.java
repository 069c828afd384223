/*
 * Wires the three views of the area dialog into its fields by resource id and returns an Unbinder
 * that later clears them. bind must run after the dialog's content view is set, since each lookup
 * is required and the finder fails when an id is absent.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public  class AreaChooseDialog$$ViewBinder<T extends AreaChooseDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    AreaBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView finds the view and castView converts it to the field's type; the quoted
    // text names the field in the error when either step fails.
    view = finder.findRequiredView(source, R.id.segmentGroup, "field 'mSegmentGroup'");
    target.mSegmentGroup = finder.castView(view, R.id.segmentGroup, "field 'mSegmentGroup'");
    view = finder.findRequiredView(source, R.id.radioBtn_omestic, "field 'mRadioBtnOmestic'");
    target.mRadioBtnOmestic = finder.castView(view, R.id.radioBtn_omestic, "field 'mRadioBtnOmestic'");
    view = finder.findRequiredView(source, R.id.radioBtn_Foreign, "field 'mRadioBtnForeign'");
    target.mRadioBtnForeign = finder.castView(view, R.id.radioBtn_Foreign, "field 'mRadioBtnForeign'");
    return unbinder;
  }

  protected AreaBinderUnbinder<T> createUnbinder(T target) {
    return new AreaBinderUnbinder<>(target);
  }

  /**
   * Keeps the target only until unbind; a second unbind finds it null and throws
   * IllegalStateException.
   */
  protected static class AreaBinderUnbinder<T extends AreaChooseDialog> implements Unbinder {
    private T target;

    protected AreaBinderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mSegmentGroup = null;
      target.mRadioBtnOmestic = null;
      target.mRadioBtnForeign = null;
    }
  }
}

/*
 * Connects SkiFragment's view fields to the views of an inflated layout and later clears them.
 * bind looks up each of twelve ids in the source, casts the view to the field's type, stores it on
 * the target and returns an unbinder that holds the target. Calling unbind on that unbinder sets
 * the same twelve fields to null and drops its own reference, so a second unbind throws.
 */
package com.raldetix.skiassistant.vipski.skiing.skiing.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.skitrace.view.SkiTraceDataLayout;
import com.raldetix.skiassistant.vipski.skitrace.widget.GPSStateView;
import com.raldetix.skiassistant.vipski.skitrace.widget.SpeedProgressCircle;

public class SkiFragment$$ViewBinder<T extends SkiFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first, so the returned object holds the same target whose fields are
    // filled below.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails if the id is absent from the source layout, and castView checks the
    // found view against the field's type. The quoted field name serves only to label the error
    // message.
    target.mViewGpsView = (GPSStateView) finder.castView((View) finder.findRequiredView(source, R.id.view_gps_view, "field 'mViewGpsView'"), R.id.view_gps_view, "field 'mViewGpsView'");
    target.mSpeedCircle = (SpeedProgressCircle) finder.castView((View) finder.findRequiredView(source, R.id.speedCircle, "field 'mSpeedCircle'"), R.id.speedCircle, "field 'mSpeedCircle'");
    target.mSkitraceBtnMap = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.skitrace_btn_map, "field 'mSkitraceBtnMap'"), R.id.skitrace_btn_map, "field 'mSkitraceBtnMap'");
    target.mSkitraceDataView = (SkiTraceDataLayout) finder.castView((View) finder.findRequiredView(source, R.id.skitrace_data_view, "field 'mSkitraceDataView'"), R.id.skitrace_data_view, "field 'mSkitraceDataView'");
    target.startBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.start_record, "field 'startBtn'"), R.id.start_record, "field 'startBtn'");
    target.stopBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.stop_record, "field 'stopBtn'"), R.id.stop_record, "field 'stopBtn'");
    target.stateBtn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.state_record, "field 'stateBtn'"), R.id.state_record, "field 'stateBtn'");
    target.mSkitraceStopTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.skitrace_stop_tip, "field 'mSkitraceStopTip'"), R.id.skitrace_stop_tip, "field 'mSkitraceStopTip'");
    target.mSkitraceType = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.skitrace_type, "field 'mSkitraceType'"), R.id.skitrace_type, "field 'mSkitraceType'");
    target.mFragmentMainSkitraceRecordbuttonLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.fragment_main_skitrace_recordbutton_layout, "field 'mFragmentMainSkitraceRecordbuttonLayout'"), R.id.fragment_main_skitrace_recordbutton_layout, "field 'mFragmentMainSkitraceRecordbuttonLayout'");
    target.mSkitraceTypeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.skitrace_type_tv, "field 'mSkitraceTypeTv'"), R.id.skitrace_type_tv, "field 'mSkitraceTypeTv'");
    target.mSkitraceTypeIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.skitrace_type_iv, "field 'mSkitraceTypeIv'"), R.id.skitrace_type_iv, "field 'mSkitraceTypeIv'");
    return unbinder;
  }


  /**
   * This method is protected so a binder for a subclass of SkiFragment can return an unbinder that
   * also clears the subclass's extra fields.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder<T>(target);
  }

  protected static class FragmentUnbinder<T extends SkiFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A null target marks bindings that have already been cleared, so unbind works once per
      // bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This must list the same fields that bind fills; otherwise the fragment keeps references to
     * views from a destroyed layout.
     */
    protected void clearFields(T target) {
      target.mViewGpsView = null;
      target.mSpeedCircle = null;
      target.mSkitraceBtnMap = null;
      target.mSkitraceDataView = null;
      target.startBtn = null;
      target.stopBtn = null;
      target.stateBtn = null;
      target.mSkitraceStopTip = null;
      target.mSkitraceType = null;
      target.mFragmentMainSkitraceRecordbuttonLayout = null;
      target.mSkitraceTypeTv = null;
      target.mSkitraceTypeIv = null;
    }
  }
}

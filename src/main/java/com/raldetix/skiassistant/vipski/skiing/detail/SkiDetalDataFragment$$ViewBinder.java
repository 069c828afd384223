/*
 * Binds the data fragment's text labels, title and body containers, summary items and edit icon to
 * their fields by layout id, and routes clicks on the edit icon to the fragment's onClick. The
 * returned unbinder keeps the edit view so that unbind can detach its listener before clearing
 * every field. unbind works once per bind and throws IllegalStateException if called again.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class SkiDetalDataFragment$$ViewBinder<T extends com.raldetix.skiassistant.vipski.skiing.detail.SkiDetalDataFragment> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(final Finder finder, final T target, Object source) {
    DataUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws, naming the field, when an id is missing from source, and castView
    // casts to the field's declared type, so the layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.tv_minAlitude, "field 'mTvMinAlitude'");
    target.mTvMinAlitude = finder.castView(view, R.id.tv_minAlitude, "field 'mTvMinAlitude'");
    view = finder.findRequiredView(source, R.id.tv_maxAlitude, "field 'mTvMaxAlitude'");
    target.mTvMaxAlitude = finder.castView(view, R.id.tv_maxAlitude, "field 'mTvMaxAlitude'");
    view = finder.findRequiredView(source, R.id.tv_ymd, "field 'mTvYmd'");
    target.mTvYmd = finder.castView(view, R.id.tv_ymd, "field 'mTvYmd'");
    view = finder.findRequiredView(source, R.id.tv_skitype, "field 'mTvSkitype'");
    target.mTvSkitype = finder.castView(view, R.id.tv_skitype, "field 'mTvSkitype'");
    view = finder.findRequiredView(source, R.id.tv_ski_packet_name, "field 'mTvSkiPacketName'");
    target.mTvSkiPacketName = finder.castView(view, R.id.tv_ski_packet_name, "field 'mTvSkiPacketName'");
    // The description names both the field and the method because this one view feeds a field and
    // a click handler.
    view = finder.findRequiredView(source, R.id.detial_iv_edit, "field 'mDetialIvEdit' and method 'onClick'");
    target.mDetialIvEdit = finder.castView(view, R.id.detial_iv_edit, "field 'mDetialIvEdit'");
    // Stored on the unbinder so that releaseFields can reach this same view to remove its
    // listener.
    unbinder.editView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap opens only one
    // edit dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_title, "field 'mViewTitle'");
    target.mViewTitle = finder.castView(view, R.id.view_title, "field 'mViewTitle'");
    view = finder.findRequiredView(source, R.id.view_body, "field 'mViewBody'");
    target.mViewBody = finder.castView(view, R.id.view_body, "field 'mViewBody'");
    view = finder.findRequiredView(source, R.id.skitrace_distance, "field 'mSkitraceDistance'");
    target.mSkitraceDistance = finder.castView(view, R.id.skitrace_distance, "field 'mSkitraceDistance'");
    view = finder.findRequiredView(source, R.id.skitrace_time, "field 'mSkitraceTime'");
    target.mSkitraceTime = finder.castView(view, R.id.skitrace_time, "field 'mSkitraceTime'");
    view = finder.findRequiredView(source, R.id.skitrace_cable_distance, "field 'mSkitraceCableDistance'");
    target.mSkitraceCableDistance = finder.castView(view, R.id.skitrace_cable_distance, "field 'mSkitraceCableDistance'");
    view = finder.findRequiredView(source, R.id.skitrace_ski_distance, "field 'mSkitraceSkiDistance'");
    target.mSkitraceSkiDistance = finder.castView(view, R.id.skitrace_ski_distance, "field 'mSkitraceSkiDistance'");
    view = finder.findRequiredView(source, R.id.skitrace_max_speed, "field 'mSkitraceMaxSpeed'");
    target.mSkitraceMaxSpeed = finder.castView(view, R.id.skitrace_max_speed, "field 'mSkitraceMaxSpeed'");
    view = finder.findRequiredView(source, R.id.skitrace_skicount, "field 'mSkitraceSkicount'");
    target.mSkitraceSkicount = finder.castView(view, R.id.skitrace_skicount, "field 'mSkitraceSkicount'");
    view = finder.findRequiredView(source, R.id.skitrace_max_degree, "field 'mSkitraceMaxDegree'");
    target.mSkitraceMaxDegree = finder.castView(view, R.id.skitrace_max_degree, "field 'mSkitraceMaxDegree'");
    return unbinder;
  }

  /**
   * Hook that a subclass binder can override to return an unbinder that also clears its own
   * fields.
   */
  protected DataUnbinder<T> createUnbinder(T target) {
    return new DataUnbinder<>(target);
  }

  protected static class DataUnbinder<T extends com.raldetix.skiassistant.vipski.skiing.detail.SkiDetalDataFragment> implements Unbinder {
    private T target;

    /**
     * Package-private so bind can set it after construction; it stays null until bind reaches the
     * edit icon.
     */
    View editView;

    protected DataUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      target = null;
    }

    protected void releaseFields(T target) {
      target.mTvMinAlitude = null;
      target.mTvMaxAlitude = null;
      target.mTvYmd = null;
      target.mTvSkitype = null;
      target.mTvSkiPacketName = null;
      // The listener is removed first because it captures the fragment as target and would
      // otherwise keep the fragment reachable from the view.
      editView.setOnClickListener(null);
      target.mDetialIvEdit = null;
      target.mViewTitle = null;
      target.mViewBody = null;
      target.mSkitraceDistance = null;
      target.mSkitraceTime = null;
      target.mSkitraceCableDistance = null;
      target.mSkitraceSkiDistance = null;
      target.mSkitraceMaxSpeed = null;
      target.mSkitraceSkicount = null;
      target.mSkitraceMaxDegree = null;
    }
  }
}

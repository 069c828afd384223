/*
 * Binds the five row views of a CollectionHolder by id and returns an unbinder that clears them.
 * The holder's constructor calls ButterKnife.bind on the row view. After binding, the adapter can
 * use each field.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

/**
 * Final, unlike the fragment binder, so no subclass can add fields to bind or release.
 */
public final class CollectionFragment$CollectionAdapter$CollectionHolder$$ViewBinder<T extends com.raldetix.skiassistant.vipski.study.collection.CollectionFragment.CollectionAdapter.CollectionHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Built directly rather than through a factory method, since the class cannot be subclassed.
    CollectionFragment$CollectionAdapter$CollectionHolder$$ViewBinder.HolderUnbinder<T> unbinder = new CollectionFragment$CollectionAdapter$CollectionHolder$$ViewBinder.HolderUnbinder<>(target);
    // Each lookup throws if the row layout lacks the id. The quoted name only labels that error.
    target.mCbSelect = finder.castView((View) finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'"), R.id.cb_select, "field 'mCbSelect'");
    target.mIvThumb = finder.castView((View) finder.findRequiredView(source, R.id.iv_thumb, "field 'mIvThumb'"), R.id.iv_thumb, "field 'mIvThumb'");
    target.mTvContent = finder.castView((View) finder.findRequiredView(source, R.id.tvContent, "field 'mTvContent'"), R.id.tvContent, "field 'mTvContent'");
    target.mTvTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'"), R.id.tv_time, "field 'mTvTime'");
    target.mClickView = finder.castView((View) finder.findRequiredView(source, R.id.click_view, "field 'mClickView'"), R.id.click_view, "field 'mClickView'");
    return unbinder;
  }

  protected static final class HolderUnbinder<T extends com.raldetix.skiassistant.vipski.study.collection.CollectionFragment.CollectionAdapter.CollectionHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws, because target is nulled at the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared inline here, with no overridable release step.
      target.mCbSelect = null;
      target.mIvThumb = null;
      target.mTvContent = null;
      target.mTvTime = null;
      target.mClickView = null;

      target = null;
    }
  }
}

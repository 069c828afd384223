/*
 * Binds the four required views of a CollectionFragment into its fields and returns an unbinder
 * that nulls them again. bind creates the unbinder first, then fills each field from the view tree
 * by id. The unbinder allows a single unbind call, which clears the fields through releaseViews.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class CollectionFragment$$ViewBinder<T extends CollectionFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup. Its protected factory lets a subclass return an unbinder that
    // also releases more fields.
    CollectionFragment$$ViewBinder.FragmentUnbinder<T> unbinder = createUnbinder(target);
    // A required lookup fails when the id is absent from source. The quoted field name is only
    // used to describe that failure.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mCollectionList = finder.castView((View) finder.findRequiredView(source, R.id.collection_list, "field 'mCollectionList'"), R.id.collection_list, "field 'mCollectionList'");
    target.mSelectAll = finder.castView((View) finder.findRequiredView(source, R.id.selectAll, "field 'mSelectAll'"), R.id.selectAll, "field 'mSelectAll'");
    target.mEmptyView = finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
    return unbinder;
  }

  protected CollectionFragment$$ViewBinder.FragmentUnbinder<T> createUnbinder(T target) {
    return new CollectionFragment$$ViewBinder.FragmentUnbinder<>(target);
  }

  protected static class FragmentUnbinder<T extends CollectionFragment> implements Unbinder {
    private T target;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call reaches here with target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      releaseViews(target);

      target = null;
    }

    protected void releaseViews(T target) {
      target.mToolbar = null;
      target.mCollectionList = null;
      target.mSelectAll = null;
      target.mEmptyView = null;
    }
  }
}

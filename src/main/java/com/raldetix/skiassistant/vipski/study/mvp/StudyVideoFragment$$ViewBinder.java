/*
 * Connects a StudyVideoFragment to its layout. bind() finds each annotated field by view id in the
 * given source, casts it to the field's type and stores it on the target. It also gives the back
 * and collection buttons debounced click listeners that forward to target.onClick. The returned
 * unbinder keeps those two button views so unbind() can detach their listeners and null every
 * bound field; it works once, and a second call finds the target cleared and throws.
 */
package com.raldetix.skiassistant.vipski.study.mvp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.raldetix.skiassistant.R;

public class StudyVideoFragment$$ViewBinder<T extends StudyVideoFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, and castView checks the view against the field's declared type.
    target.mVideoPlayer = finder.castView(
        (View) finder.findRequiredView(source, R.id.video_player, "field 'mVideoPlayer'"), R.id.video_player, "field 'mVideoPlayer'");
    target.mListView = finder.castView(
        (View) finder.findRequiredView(source, R.id.listView, "field 'mListView'"), R.id.listView, "field 'mListView'");
    target.mCommentView = finder.castView(
        (View) finder.findRequiredView(source, R.id.commentView, "field 'mCommentView'"), R.id.commentView, "field 'mCommentView'");
    target.mNodataView = (View) finder.findRequiredView(source, R.id.nodata_view, "field 'mNodataView'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = finder.castView(view, R.id.back_btn, "field 'mBackBtn'");
    unbinder.backBtnView = view;
    // Butter Knife's debouncing listener filters rapid repeated clicks, so one burst of taps
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mToolbar = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.collection_btn, "field 'mCollectionBtn' and method 'onClick'");
    target.mCollectionBtn = finder.castView(view, R.id.collection_btn, "field 'mCollectionBtn'");
    // Kept on the unbinder so clearFields can remove the listener from this exact view.
    unbinder.collectionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCollectionIcon = finder.castView(
        (View) finder.findRequiredView(source, R.id.collection_icon, "field 'mCollectionIcon'"), R.id.collection_icon, "field 'mCollectionIcon'");
    return unbinder;
  }

  /**
   * Overridable hook that supplies the unbinder which bind() then fills with the button views.
   */
  protected FragmentUnbinder<T> createUnbinder(T target) {
    return new FragmentUnbinder(target);
  }

  protected static class FragmentUnbinder<T extends StudyVideoFragment> implements Unbinder {
    private T target;

    View backBtnView;

    View collectionBtnView;

    protected FragmentUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is null after the first unbind, so later calls throw
      // instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mVideoPlayer = null;
      target.mListView = null;
      target.mCommentView = null;
      target.mNodataView = null;
      backBtnView.setOnClickListener(null);
      target.mBackBtn = null;
      target.mToolbar = null;
      collectionBtnView.setOnClickListener(null);
      target.mCollectionBtn = null;
      target.mCollectionIcon = null;
    }
  }
}

/*
 * Holds the loaded favourites and an edit-mode flag. The view calls subscribe to load the list,
 * then sends taps, select-all and delete through this class. Selection lives on each entity's
 * selected flag, so the list held here and the list on screen share it, and refreshList redraws.
 * All requests go into one CompositeSubscription that unsubscribe clears; on failure the loading
 * indicator closes and the error goes to view.onError.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import com.raldetix.skiassistant.vipski.study.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的收藏：列表、编辑（选择、全选、删除）和打开详情（1 图文，2 视频）。
 */
public class CollectionPresenterImpl implements CollectionContract.CollectionPresenter {

	private final CollectionContract.CollectionView view;
	private final CollectionModel model;
	private final CompositeSubscription subscriptions = new CompositeSubscription();
	private List<CollectionEntity> entities = new ArrayList<>();
	private boolean editMode;

	public CollectionPresenterImpl(CollectionContract.CollectionView view, CollectionModel model) {
		this.view = view;
		this.model = model;
		// Registers itself with the view so the view can call back.
		view.setPresenter(this);
	}

	@Override
	public void subscribe() {
		view.showLoading();
		subscriptions.add(model.getCollections().subscribe(new ErrorObserver<List<CollectionEntity>>() {
			@Override
			public void onNext(List<CollectionEntity> result) {
				view.hideLoading();
				// The whole list is replaced, so earlier selections are gone, and select-all is
				// reset to off.
				entities = result;
				view.showCollections(entities);
				view.updateSelectAll(false);
				updateToolbar();
			}
		}));
	}

	private void updateToolbar() {
		if (entities.isEmpty()) {
			if (editMode) {
				// An empty list forces edit mode off through the toggle, which also clears
				// selections and tells the view to exit.
				onEditClick();
			}
			view.hideToolbarButton();
		} else {
			view.showToolbarButton();
		}
	}

	@Override
	public void unsubscribe() {
		subscriptions.clear();
	}

	@Override
	public void onEditClick() {
		editMode = !editMode;
		if (editMode) {
			view.enterEditMode();
		} else {
			// Leaving edit mode clears every selection, so none carries over to the next edit.
			setSelected(false);
			view.exitEditMode();
		}
	}

	@Override
	public void onItemClick(int position, CollectionEntity item) {
		if (editMode) {
			item.setSelected(!item.isSelected());
			boolean all = true;
			for (CollectionEntity entity : entities) {
				// all stays true only if every entity is selected; an empty list gives true.
				all &= entity.isSelected();
			}
			view.updateSelectAll(all);
			view.refreshList();
		} else if (item.getType() == 1) {
			view.openTextDetail(item.getContenturl());
		} else if (item.getType() == 2) {
			view.openVideoDetail(item.getStudyitemid());
		}
	}

	@Override
	public void selectAll() {
		setSelected(true);
		view.refreshList();
	}

	@Override
	public void deselectAll() {
		setSelected(false);
		view.refreshList();
	}

	private void setSelected(boolean selected) {
		for (CollectionEntity entity : entities) {
			entity.setSelected(selected);
		}
	}

	@Override
	public void deleteSelected() {
		final List<CollectionEntity> selected = new ArrayList<>();
		for (CollectionEntity entity : entities) {
			if (entity.isSelected()) {
				selected.add(entity);
			}
		}
		// With nothing selected, no request is sent.
		if (selected.isEmpty()) {
			return;
		}
		view.showLoading();
		subscriptions.add(model.deleteCollections(selected).subscribe(new ErrorObserver<Object>() {
			@Override
			public void onNext(Object result) {
				view.hideLoading();
				// Entities are removed only after the server confirms, using the same objects
				// collected above.
				entities.removeAll(selected);
				view.showCollections(entities);
				view.updateSelectAll(false);
				updateToolbar();
			}
		}));
	}

	/** 出错时关闭加载框并交给界面提示 */
	private abstract class ErrorObserver<T> implements Observer<T> {
		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			view.hideLoading();
			view.onError(e);
		}
	}
}

/*
 * Pairs the favourites list view with its presenter. The view shows loading, errors, the list,
 * edit mode, the select-all state and a toolbar button, and it opens text or video details. The
 * presenter loads the list, toggles edit mode, selects and deletes.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import com.raldetix.skiassistant.vipski.MVP.ErrorView;
import com.raldetix.skiassistant.vipski.MVP.LoadingView;
import com.raldetix.skiassistant.vipski.study.entity.CollectionEntity;

import java.util.List;

/**
 * 我的收藏：界面与逻辑的约定。
 */
public interface CollectionContract {

	interface CollectionView extends LoadingView, ErrorView {
		void refreshList();

		void enterEditMode();

		void exitEditMode();

		void showCollections(List<CollectionEntity> entities);

		void openTextDetail(String url);

		void openVideoDetail(int studyid);

		void updateSelectAll(boolean selected);

		void showToolbarButton();

		void hideToolbarButton();

		void setPresenter(CollectionPresenter presenter);
	}

	interface CollectionPresenter {
		void subscribe();

		void unsubscribe();

		void onEditClick();

		void onItemClick(int position, CollectionEntity item);

		void selectAll();

		void deselectAll();

		void deleteSelected();
	}
}

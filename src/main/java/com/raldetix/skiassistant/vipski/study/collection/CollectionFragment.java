/*
 * Shows the user's collected study items in a RecyclerView and forwards every user action to a
 * presenter, which calls back into this view to update it. The toolbar's right text toggles edit
 * mode through presenter.onEditClick. In edit mode the adapter shows a checkbox per row, and the
 * select-all bar reports select, deselect and delete to the presenter. showCollections hands the
 * presenter's list to the adapter by reference, so checkbox ticks write the selected flag straight
 * into those entities. The presenter is subscribed on each resume and unsubscribed on destroy.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.MVP.MVPBaseFragment;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.study.entity.CollectionEntity;
import com.raldetix.skiassistant.vipski.study.mvp.StudyVideoActivity;
import com.raldetix.skiassistant.vipski.study.textdetail.StudyTextActivity;
import com.raldetix.skiassistant.vipski.study.view.SelectAllAndDeleteView;
import com.raldetix.skiassistant.vipski.widget.ItemClickListener;
import com.raldetix.skiassistant.vipski.widget.ListViewEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own toolbar, select-all and row click listener, so each callback simply delegates to
 * presenter.
 */
public class CollectionFragment extends MVPBaseFragment implements CommonTopView.OnRightClickListener,
		CollectionContract.CollectionView, SelectAllAndDeleteView.SelectAllListener, ItemClickListener<CollectionEntity> {

	@BindView(R.id.toolbar)
	CommonTopView mToolbar;
	@BindView(R.id.collection_list)
	RecyclerView mCollectionList;
	@BindView(R.id.selectAll)
	SelectAllAndDeleteView mSelectAll;
	@BindView(R.id.empty_view)
	ListViewEmptyView mEmptyView;

	/**
	 * Set only through setPresenter and null until then, so onResume fails if no presenter was set
	 * first.
	 */
	CollectionContract.CollectionPresenter presenter;
	private CollectionAdapter adapter;

	public static CollectionFragment newInstance() {
		return new CollectionFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_study_collection;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is created here, after the bound views exist. A refreshList or
		// showCollections call before this point would find it null.
		adapter = new CollectionAdapter();
		mCollectionList.setLayoutManager(new LinearLayoutManager(getContext()));
		mCollectionList.setAdapter(adapter);
		adapter.setItemClickListener(this);
		mSelectAll.setOnSelectAllAndDelectListener(this);
		// Starts every new view in the non-edit state: Edit label, hidden select bar and hidden
		// checkboxes.
		exitEditMode();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first.
		presenter.subscribe();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.unsubscribe();
	}

	@Override
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void enterEditMode() {
		// The same listener is reused for Edit and Cancel. The presenter decides which mode
		// follows a click.
		mToolbar.setRightText(getString(R.string.cancel), this);
		adapter.enterSelectMode();
		// A full refresh, so bound rows pick up the new selectMode and show their checkboxes.
		adapter.notifyDataSetChanged();
		mSelectAll.bindViews();
	}

	@Override
	public void exitEditMode() {
		mToolbar.setRightText(getString(R.string.edit), this);
		mSelectAll.hideEditLayout();
		adapter.exitSelectMode();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showCollections(List<CollectionEntity> entities) {
		// An empty list swaps the RecyclerView for the empty view. The adapter still receives the
		// list, so its item count drops to zero.
		if (entities.isEmpty()) {
			mCollectionList.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mCollectionList.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		}
		adapter.setEntities(entities);
	}

	@Override
	public void openTextDetail(String url) {
		StudyTextActivity.start(getContext(), url);
	}

	@Override
	public void openVideoDetail(int studyid) {
		StudyVideoActivity.start(getContext(), studyid);
	}

	@Override
	public void updateSelectAll(boolean selected) {
		mSelectAll.setSelectAll(selected);
	}

	@Override
	public void showToolbarButton() {
		mToolbar.showRightText();
	}

	@Override
	public void hideToolbarButton() {
		mToolbar.hideRightText();
	}

	@Override
	public void setPresenter(CollectionContract.CollectionPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onRightClick() {
		presenter.onEditClick();
	}


	@Override
	public void onItemClick(View view, int position, CollectionEntity item) {
		presenter.onItemClick(position, item);
	}

	@Override
	public void selectAll() {
		presenter.selectAll();
	}

	@Override
	public void deselectAll() {
		presenter.deselectAll();
	}

	@Override
	public void deleteSelected() {
		presenter.deleteSelected();
	}

	/**
	 * Static nested adapter: it holds no reference to the fragment and reaches it only through
	 * itemClickListener.
	 */
	public static class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionHolder> {

		private ItemClickListener<CollectionEntity> itemClickListener;
		/**
		 * Read on each bind. Changing it shows or hides checkboxes only after the rows are
		 * rebound.
		 */
		private boolean selectMode = false;

		/**
		 * Starts empty so getItemCount returns 0 before the first setEntities.
		 */
		private List<CollectionEntity> entities = new ArrayList<>();

		@Override
		public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(CollectionHolder holder, int position) {
			bindHolder(holder, position);
		}

		@Override
		public int getItemCount() {
			return entities.size();
		}

		public void setEntities(List<CollectionEntity> entities) {
			// Keeps the caller's list itself, so later changes by the caller and checkbox writes
			// here are shared. A null list would make getItemCount throw.
			this.entities = entities;
			notifyDataSetChanged();
		}

		public static final class CollectionHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.cb_select)
			CheckBox mCbSelect;
			@BindView(R.id.iv_thumb)
			ImageView mIvThumb;
			@BindView(R.id.tvContent)
			TextView mTvContent;
			@BindView(R.id.tv_time)
			TextView mTvTime;
			@BindView(R.id.click_view)
			LinearLayout mClickView;

			public CollectionHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}

		public CollectionHolder inflateHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_collection, parent, false);
			return new CollectionHolder(view);
		}

		public void bindHolder(CollectionHolder holder, final int position) {
			// position comes from this bind call and is captured by the click lambda below. A
			// click therefore reports the index the row had when it was last bound.
			final CollectionEntity item = entities.get(position);
			holder.mTvContent.setText(item.getTitle());
			// The context is taken from the checkbox, which belongs to the row view. The
			// placeholder drawable stands in for the thumbnail.
			VipImageLoader.getInstance().loadUrlWithPlaceholder(holder.mCbSelect.getContext(),
					item.getThumbnail(), holder.mIvThumb, R.drawable.img_icon_small);
			holder.mTvTime.setText(item.getDuration());
			// Checkboxes appear only in select mode, but the checked state below is set in both
			// modes.
			if (selectMode) {
				holder.mCbSelect.setVisibility(View.VISIBLE);
			} else {
				holder.mCbSelect.setVisibility(View.GONE);
			}
			// A recycled holder still carries the listener of its previous item
			holder.mCbSelect.setOnCheckedChangeListener(null);
			if (item.isSelected()) {
				holder.mCbSelect.setChecked(true);
			} else {
				holder.mCbSelect.setChecked(false);
			}
			// Attached only after setChecked, so restoring the checked state does not call
			// setSelected. Later user taps write straight into item.
			holder.mCbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelected(isChecked));
			holder.mClickView.setOnClickListener((v) -> {
				// Rows stay clickable with no listener set, and the click is then dropped.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position, item);
				}
			});
		}

		public void exitSelectMode() {
			selectMode = false;
		}

		public void enterSelectMode() {
			selectMode = true;
		}

		public void setItemClickListener(ItemClickListener<CollectionEntity> itemClickListener) {
			this.itemClickListener = itemClickListener;
		}
	}
}

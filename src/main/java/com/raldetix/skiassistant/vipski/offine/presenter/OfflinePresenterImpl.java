/*
 * Keeps the list of download records for the screen, builds it from DownloadDatabase, and sends
 * every change back through OfflineView. Taps go to OffineVideoService to start, pause or cancel,
 * and to the player for finished items. Before anything starts, the network state is checked.
 * Progress comes back through onDownloadReceived, matched by download URL. The editMode flag and
 * the selected marks on the items are shared across calls, so selection is only meaningful while
 * edit mode is on.
 */
package com.raldetix.skiassistant.vipski.offine.presenter;

import android.content.Context;
import android.content.Intent;

import com.raldetix.skiassistant.util.ConnectionUtil;
import com.raldetix.skiassistant.vipski.offine.db.DownloadDatabase;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;
import com.raldetix.skiassistant.vipski.offine.service.OffineVideoService;
import com.raldetix.skiassistant.vipski.offine.v.OfflineView;
import com.raldetix.skiassistant.vipski.util.video.player.FullScreenVideoPlayerActivity;
import com.raldetix.skiassistant.vipski.util.video.player.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 离线下载：记录来自 DownloadDatabase，下载由 OffineVideoService 执行，进度经广播回到这里。
 */
public class OfflinePresenterImpl implements OfflinePresenter {

	private final OfflineView view;
	private final Context context;
	private List<DownLoadInfo> items = new ArrayList<>();
	private boolean editMode;

	public OfflinePresenterImpl(OfflineView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void loadDownloads() {
		// The field is replaced by the database list, so selection marks and status from earlier
		// rows are dropped.
		items = DownloadDatabase.getInstance().findAll();
		view.showDownloads(items);
		// With no records there is nothing to edit, so the normal toolbar is shown; otherwise the
		// edit entry is offered.
		if (items.isEmpty()) {
			view.showToolbarNormal();
		} else {
			view.showToolbarEdit();
		}
	}

	@Override
	public void resume() {
		// 服务回报正在下载数，决定“全部开始/全部暂停”
		OffineVideoService.checkDownloading(context);
	}

	@Override
	public void pause() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onEditClick() {
		editMode = !editMode;
		if (editMode) {
			view.enterEditMode();
		} else {
			// Leaving edit mode clears every mark, so a later deleteSelected cannot remove rows
			// the user no longer sees as selected.
			setSelected(false);
			view.exitEditMode();
		}
	}

	@Override
	public void startAll() {
		whenNetworkAllows(v -> OffineVideoService.startDownloads(context, items));
	}

	@Override
	public void pauseAll() {
		OffineVideoService.pauseAllDownloads(context);
	}

	@Override
	public void onItemClick(int position, DownLoadInfo item) {
		// In edit mode a tap only toggles selection. After the toggle the select-all state is
		// recomputed over the whole list: with three rows, two already marked, marking the third
		// makes it true.
		if (editMode) {
			item.setSelected(!item.isSelected());
			boolean all = true;
			for (DownLoadInfo info : items) {
				all &= info.isSelected();
			}
			view.setAllSelected(all);
			view.refreshEmptyState();
		} else if (item.isFinished()) {
			Intent intent = new Intent(context, FullScreenVideoPlayerActivity.class);
			intent.putExtra(VideoPlayerActivity.extraIndexKey, item.getPath());
			context.startActivity(intent);
		} else if (item.getStatus() == DownLoadInfo.STATUS_DOWNLOADING || item.getStatus() == DownLoadInfo.STATUS_CONNECTING) {
			OffineVideoService.pauseDownload(context, item.getDownloadurl());
		} else {
			whenNetworkAllows(v -> OffineVideoService.startDownload(context, item.getDownloadurl(), item));
		}
	}

	/** 无网络提示；运营商网络先确认 */
	private void whenNetworkAllows(android.view.View.OnClickListener start) {
		// Offline shows an error and runs nothing. On mobile data the start action goes to a
		// warning dialog to run on confirmation. Any other state runs it at once with a null view.
		int state = ConnectionUtil.getInstance().getConnectionState();
		if (state == ConnectionUtil.OFFLINE) {
			view.showNetworkError();
		} else if (state == ConnectionUtil.MOBILE) {
			view.showNetworkWarningDialog(start);
		} else {
			start.onClick(null);
		}
	}

	@Override
	public void selectAll() {
		setSelected(true);
		view.refreshEmptyState();
	}

	@Override
	public void deselectAll() {
		setSelected(false);
		view.refreshEmptyState();
	}

	private void setSelected(boolean selected) {
		for (DownLoadInfo info : items) {
			info.setSelected(selected);
		}
	}

	@Override
	public void deleteSelected() {
		// The iterator's remove is used so rows can be dropped while the loop is walking the list.
		for (Iterator<DownLoadInfo> it = items.iterator(); it.hasNext(); ) {
			DownLoadInfo info = it.next();
			if (info.isSelected()) {
				// For each selected row the service download is cancelled, then the database
				// record is removed, then the file is removed if a path is set.
				OffineVideoService.cancelDownload(context, info.getDownloadurl());
				DownloadDatabase.getInstance().delete(info.getDownloadurl());
				if (info.getPath() != null) {
					new File(info.getPath()).delete();
				}
				it.remove();
			}
		}
		view.setAllSelected(false);
		view.onDownloadSizeChanged(items.size());
		// Once the last row is gone, edit mode is switched off here as well, so the next
		// onEditClick enters it again.
		if (items.isEmpty()) {
			editMode = false;
			view.exitEditMode();
			view.showToolbarNormal();
		}
	}

	@Override
	public void onDownloadingSizeChanged(int size) {
		// The count from the service is passed straight through; the view uses it to choose
		// between start-all and pause-all.
		view.onSelectedCountChanged(size);
	}

	@Override
	public void onDownloadReceived(DownLoadInfo item) {
		// Rows are matched by download URL. A broadcast for a URL not in the list is ignored.
		for (int i = 0; i < items.size(); i++) {
			DownLoadInfo info = items.get(i);
			if (info.getDownloadurl().equals(item.getDownloadurl())) {
				if (item.getStatus() == DownLoadInfo.STATUS_FINISHED) {
					// 完成的移到“已离线”一组
					loadDownloads();
					return;
				}
				// Only status, progress and speed are copied into the held row, so its selection
				// mark survives. The row is redrawn only when it is on screen.
				info.setStatus(item.getStatus());
				info.setProgress(item.getProgress());
				info.setDownloadPerSize(item.getDownloadPerSize());
				if (view.isItemVisible(i)) {
					view.updateItem(i, info);
				}
				return;
			}
		}
	}
}

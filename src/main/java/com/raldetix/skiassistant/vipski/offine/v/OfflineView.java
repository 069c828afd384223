/*
 * Screen contract for offline downloads: it renders the record list and single-row updates,
 * switches toolbar and edit mode, reflects selection, and shows network errors or a mobile-data
 * confirmation that runs a given click action.
 */
package com.raldetix.skiassistant.vipski.offine.v;

import android.view.View;

import com.raldetix.skiassistant.vipski.MVP.LoadingView;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;

import java.util.List;

/**
 * 离线下载界面
 */
public interface OfflineView extends LoadingView {

	void enterEditMode();

	void exitEditMode();

	void onDownloadSizeChanged(int size);

	void refreshEmptyState();

	void showLoadingDialog();

	void hideLoadingDialog();

	void showDownloads(List<DownLoadInfo> downLoadInfoList);

	void updateItem(int position, DownLoadInfo downLoadInfo);

	void showNetworkWarningDialog(View.OnClickListener listener);

	/**
	 * dataPosition is the index in the list last passed to showDownloads, as used by updateItem.
	 */
	boolean isItemVisible(int dataPosition);

	/** count: 正在下载的任务数 */
	void onSelectedCountChanged(int count);

	void showToolbarEdit();

	void showToolbarNormal();

	void showNetworkError();

	void setAllSelected(boolean allSelected);

	/** 全部开始/全部暂停 */
	interface OfflineViewCallback {
		/**
		 * Runs every task at once.
		 */
		void startAllTasks();

		void pauseAllTasks();
	}
}

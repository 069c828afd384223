/*
 * Contract between the offline-downloads screen and its logic: loading records, edit mode with
 * multi-select and deletion, starting and pausing downloads, and progress reported by the download
 * service.
 */
package com.raldetix.skiassistant.vipski.offine.presenter;

import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;

public interface OfflinePresenter {

	void loadDownloads();

	void resume();

	void pause();

	void destroy();

	void onEditClick();

	void startAll();

	void pauseAll();

	void onItemClick(int position, DownLoadInfo item);

	void selectAll();

	void deselectAll();

	void deleteSelected();

	/** size: 服务广播的正在下载数 */
	void onDownloadingSizeChanged(int size);

	void onDownloadReceived(DownLoadInfo item);
}

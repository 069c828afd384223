/*
 * Background service that runs video downloads through the multithreaddownload DownloadManager and
 * reports their state to the app with local broadcasts. Callers use the static helpers, which pack
 * an action, a tag and a DownLoadInfo into an Intent, and onStartCommand routes each action to the
 * manager. For each started download, a DownloadCallback holds the shared DownLoadInfo from
 * downloadList and updates its status and progress. It writes size, progress and completion to
 * DownloadDatabase and broadcasts both the item and a 1-or-0 flag saying whether any listed
 * download is still active. The download URL serves as the tag that identifies a task across these
 * calls.
 */
package com.raldetix.skiassistant.vipski.offine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.offine.db.DownloadDatabase;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The Service used to download.
 */
public class OffineVideoService extends Service {

  private static final String TAG = OffineVideoService.class.getSimpleName();

  /**
   * Local broadcast carrying one updated DownLoadInfo under EXTRA_APP_INFO, sent by
   * broadcastDownloadInfo.
   */
  public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
  /**
   * Local broadcast carrying EXTRA_DOWNLOADING_SIZE, which is 1 when any listed download is active
   * and 0 otherwise, not an actual count.
   */
  public static final String ACTION_DOWNLOAD_SIZE_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_size_broad_cast";
  public static final String ACTION_CHECK_DOWNLOADING = "com.aspsine.multithreaddownload.demo:action_check_downloading";

  /**
   * Command actions handled in onStartCommand; the single-task ones carry the task tag in
   * EXTRA_TAG.
   */
  public static final String ACTION_DOWNLOAD = "com.aspsine.multithreaddownload.demo:action_download";
  public static final String ACTION_PAUSE = "com.aspsine.multithreaddownload.demo:action_pause";
  public static final String ACTION_CANCEL = "com.aspsine.multithreaddownload.demo:action_cancel";

  public static final String ACTION_PAUSE_ALL = "com.aspsine.multithreaddownload.demo:action_pause_all";
  public static final String ACTION_CANCEL_ALL = "com.aspsine.multithreaddownload.demo:action_cancel_all";

  public static final String EXTRA_TAG = "extra_tag";
  public static final String EXTRA_APP_INFO = "extra_app_info";
  public static final String EXTRA_DOWNLOADING_SIZE = "extra_downloading_size";

  // size format
  private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.00");

  /**
   * Downloads started during this service instance, shared with every DownloadCallback. Entries
   * are matched by URL, updated in place by callbacks and removed only on completion. The list
   * starts empty on each onCreate and is not reloaded from the database.
   */
  private List<DownLoadInfo> downloadList;

  /**
   * The manager of downloading
   */
  private DownloadManager downloadManager;
  private NotificationManagerCompat notificationManager;

  private File downloadFolder;

  /**
   * Fixes the target path to Download/<title>.mp4 on external storage, matching the folder and
   * file name that startDownloadTask hands to DownloadManager. It then records the item in the
   * database once per URL before asking the service to start it. The tag must equal the item's
   * download URL for the service to find an existing entry.
   */
  public static void startDownload(Context context, String tag, DownLoadInfo info) {
    String path = new File(Environment.getExternalStorageDirectory(), "Download").getAbsolutePath() + File.separator + info.getTitle() + ".mp4";
    info.setPath(path);
    // A second call for the same URL leaves the existing row untouched.
    if (!DownloadDatabase.getInstance().hasDownload(info.getDownloadurl())) {//缓存不存在下载记录 插入下载记录
      DownloadDatabase.getInstance().insert(info);
    }
    Intent intent = new Intent(context, OffineVideoService.class);
    intent.setAction(ACTION_DOWNLOAD);
    intent.putExtra(EXTRA_TAG, tag);
    intent.putExtra(EXTRA_APP_INFO, info);
    context.startService(intent);
  }

  public static void pauseDownload(Context context, String tag) {
    Intent intent = new Intent(context, OffineVideoService.class);
    intent.setAction(ACTION_PAUSE);
    intent.putExtra(EXTRA_TAG, tag);
    context.startService(intent);
  }

  public static void cancelDownload(Context context, String tag) {
    Intent intent = new Intent(context, OffineVideoService.class);
    intent.setAction(ACTION_CANCEL);
    intent.putExtra(EXTRA_TAG, tag);
    context.startService(intent);
  }

  public static void pauseAllDownloads(Context context) {
    Intent intent = new Intent(context, OffineVideoService.class);
    intent.setAction(ACTION_PAUSE_ALL);
    context.startService(intent);
  }

  /**
   * Uses each download URL as its tag, matching the lookup in startDownloadTask; finished items
   * are skipped so they are not downloaded again.
   */
  public static void startDownloads(Context context, List<DownLoadInfo> downLoadInfos) {
    for (DownLoadInfo appInfo : downLoadInfos) {
      if(!appInfo.isFinished()) {
        startDownload(context, appInfo.getDownloadurl(), appInfo);
      }
    }
  }

  /**
   * Asks the service to rebroadcast the active-download flag without changing any task.
   */
  public static void checkDownloading(Context context ){
    Intent intent = new Intent(context,OffineVideoService.class);
    intent.setAction(ACTION_CHECK_DOWNLOADING);
    context.startService(intent);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, which the system can pass when it restarts the service, is ignored.
    if (intent != null) {

      final String action = intent.getAction();
      // Only ACTION_DOWNLOAD carries the info extra, so for other actions this is null and unused.
      // The tag is null for the all-task and check actions.
      DownLoadInfo downLoadInfo = (DownLoadInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
      String tag = intent.getStringExtra(EXTRA_TAG);
      switch (action) {
        case ACTION_DOWNLOAD:
          startDownloadTask(downLoadInfo, tag);
          break;
        case ACTION_PAUSE:
          LogUtil.e("pause", "pause service " + System.nanoTime());
          pauseTask(tag);
          break;
        case ACTION_CANCEL:
          cancelTask(tag);
          break;
        case ACTION_PAUSE_ALL:
          pauseAllTasks();
          break;
        case ACTION_CANCEL_ALL:
          cancelAllTasks();
          break;
        case ACTION_CHECK_DOWNLOADING:
          broadcastDownloadingCount();
          break;
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 广播当前下载任务数量。
   */
  private void broadcastDownloadingCount(){
    // An entry counts as active if its status is connecting, downloading, finished or an unknown
    // code, and the loop stops at the first such entry. An empty list therefore reports 0.
    for(DownLoadInfo downLoadInfo : downloadList) {
      LogUtil.d(downLoadInfo.toString());
      if (downLoadInfo.getStatus() != DownLoadInfo.STATUS_PAUSED
              & downLoadInfo.getStatus() != DownLoadInfo.STATUS_ERROR
              & downLoadInfo.getStatus() != DownLoadInfo.STATUS_FAILED
              & downLoadInfo.getStatus() != DownLoadInfo.STATUS_IDLE) {//出现一个正在下载
        LogUtil.d("------------------------------------- 还有正在下载的  size = " + downloadList.size());
        sendDownloadingSize(1);//还有正在下载的任务
        return;
      }
    }
    LogUtil.d("------------------------------------- 没有正在下载的   size = " + downloadList.size());
    sendDownloadingSize(0);//没有下载任务了
  }

  /**
   * 发送当前还在下载的数量给下载管理界面。
   *
   * @param downLoadingSize 当前还在下载的数量。
   */
  private void sendDownloadingSize(int downLoadingSize) {
    LogUtil.e(TAG,"dowlongling size = "+downLoadingSize);
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    Intent intent = new Intent();
    intent.setAction(ACTION_DOWNLOAD_SIZE_BROAD_CAST);
    intent.putExtra(EXTRA_DOWNLOADING_SIZE, downLoadingSize);
    localBroadcastManager.sendBroadcast(intent);
  }

  /**
   * Reuses the listed entry whose URL equals the tag, so the new callback updates the same object
   * that other callbacks and the count check read. The incoming info is added only when nothing
   * matches. Restarting a paused download therefore keeps that entry's progress fields.
   */
  private void startDownloadTask(DownLoadInfo downLoadInfo, String tag) {
    boolean create = true;
    for (DownLoadInfo info : downloadList) {
      if (info.getDownloadurl().equals(tag)) {
        create = false;
        downLoadInfo = info;
        break;
      }
    }
    if (create) {
      downloadList.add(downLoadInfo);
    }

    // The file name repeats the title plus .mp4 so the saved file lands at the path startDownload
    // stored.
    DownloadRequest request = new DownloadRequest.Builder()
        .setTitle(downLoadInfo.getTitle()+".mp4")
        .setUri(downLoadInfo.getDownloadurl())
        .setFolder(downloadFolder).build();

    // A fresh callback is created per request and bound to the listed entry, so all status changes
    // for this tag flow through it.
    this.downloadManager.download(request, tag, new DownloadCallback(downLoadInfo, notificationManager, getApplicationContext()));

  }

  private void pauseTask(String tag) {
    this.downloadManager.pause(tag);
  }

  private void cancelTask(String tag) {
    this.downloadManager.cancel(tag);
  }

  private void pauseAllTasks() {
    this.downloadManager.pauseAll();
  }

  private void cancelAllTasks() {
    this.downloadManager.cancelAll();
  }

  @Override
  public void onCreate() {
    super.onCreate();

    downloadManager = DownloadManager.getInstance();
    notificationManager = NotificationManagerCompat.from(getApplicationContext());
    // Same Download folder that startDownload uses when it builds the stored path.
    downloadFolder = new File(Environment.getExternalStorageDirectory(), "Download");
    downloadList = new ArrayList<>();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtil.i(TAG, "onDestory");
    downloadManager.pauseAll();
  }

  /**
   * Receives DownloadManager events for one download and mirrors them into the shared
   * DownLoadInfo, the database and local broadcasts. As an inner class it can read downloadList
   * and call broadcastDownloadingCount. The builder collects notification text and progress, and
   * lastUpdateTime throttles progress reports.
   */
  public class DownloadCallback implements CallBack {

    private DownLoadInfo downloadInfo;
    private NotificationManagerCompat notificationManager;
    private LocalBroadcastManager localBroadcastManager;
    private NotificationCompat.Builder builder;
    private final Context context;
    private long lastUpdateTime;

    public DownloadCallback(DownLoadInfo info, NotificationManagerCompat nm, Context context) {
      this.downloadInfo = info;
      this.notificationManager = nm;
      this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
      this.builder = new NotificationCompat.Builder(context);
      this.context = context;
    }

    @Override
    public void onStarted() {
      LogUtil.i(TAG, "onStart()");
      builder.setSmallIcon(R.mipmap.ic_launcher)
          .setContentTitle(downloadInfo.getTitle())
          .setProgress(100, 0, true)
          .setTicker(context.getText(R.string.Start_download) + " " + downloadInfo.getTitle());
      updateNotification();

    }

    @Override
    public void onConnecting() {
      LogUtil.i(TAG, "onConnecting()");
      builder.setContentText(context.getText(R.string.Connecting))
          .setProgress(100, 0, true);
      updateNotification();

      // Status is set before both broadcasts so receivers and the active check see the connecting
      // state.
      downloadInfo.setStatus(DownLoadInfo.STATUS_CONNECTING);
      broadcastDownloadInfo(downloadInfo);
      broadcastDownloadingCount();
    }

    @Override
    public void onConnected(long total, boolean isRangeSupport) {
      LogUtil.i(TAG, "onConnected()");
      builder.setContentText(context.getText(R.string.Connected))
          .setProgress(100, 0, true);

      // The total length is stored in the database only; the in-memory fileSize is not set here,
      // and status stays at connecting.
      DownloadDatabase.getInstance().updateFileSize(downloadInfo.getDownloadurl(), total);
      broadcastDownloadingCount();
      updateNotification();
    }

    @Override
    public void onProgress(long finished, long total, int progress) {
      // The first progress call only seeds the timer, so its own report is skipped because the gap
      // is zero.
      if (lastUpdateTime == 0) {
        lastUpdateTime = System.currentTimeMillis();
      }

      // The in-memory item is updated on every call, even when the report below is skipped, so the
      // next report carries current values.
      downloadInfo.setStatus(DownLoadInfo.STATUS_DOWNLOADING);
      downloadInfo.setProgress(progress);
      downloadInfo.setDownloadPerSize(formatProgressText(finished, total));
      long nowUpdateTime = System.currentTimeMillis();
      // Broadcasts, notification and database writes happen at most about once every 500 ms. With
      // the timer seeded at 0 ms, a call at 300 ms is skipped. A call at 600 ms reports and moves
      // the timer to 600, so the next report needs a call after 1100 ms.
      if (nowUpdateTime - lastUpdateTime > 500) {
        LogUtil.i(TAG, "onProgress()");
        builder.setContentText(context.getText(R.string.Downloading));
        builder.setProgress(100, progress, false);
        updateNotification();

        broadcastDownloadInfo(downloadInfo);
        lastUpdateTime = nowUpdateTime;
        DownloadDatabase.getInstance().updateProgress(downloadInfo.getDownloadurl(), progress, downloadInfo.getDownloadPerSize());//更新下载进度
      }
    }

    @Override
    public void onCompleted() {
      LogUtil.i(TAG, "onCompleted()");
      builder.setContentText(context.getString(R.string.download_Complete));
      builder.setProgress(0, 0, false);
      builder.setTicker(downloadInfo.getTitle() + " " + context.getString(R.string.download_Complete));
      updateNotification();

      // Completion is fixed at 100 percent regardless of the last reported progress.
      downloadInfo.setStatus(DownLoadInfo.STATUS_FINISHED);
      downloadInfo.setProgress(100);
      DownloadDatabase.getInstance().updateFinished(downloadInfo.getDownloadurl(),true);//完成下载
      // Removal must come before broadcastDownloadingCount, because that check treats
      // STATUS_FINISHED as active; a finished entry left in the list would keep the flag at 1.
      downloadList.remove(downloadInfo);
      broadcastDownloadInfo(downloadInfo);
      broadcastDownloadingCount();
    }

    @Override
    public void onDownloadPaused() {
      LogUtil.i(TAG, "onDownloadPaused() ========================================");
      builder.setContentText(context.getString(R.string.download_Paused));
      builder.setTicker(downloadInfo.getTitle() + " " + context.getString(R.string.download_Paused));
      updateNotification();
      downloadInfo.setStatus(DownLoadInfo.STATUS_PAUSED);
      broadcastDownloadInfo(downloadInfo);
      broadcastDownloadingCount();
    }

    @Override
    public void onDownloadCanceled() {
      LogUtil.i(TAG, "onDownloadCanceled()");
      builder.setContentText(context.getString(R.string.download_Canceled));
      builder.setTicker(downloadInfo.getTitle() + " " + context.getString(R.string.download_Canceled));
      updateNotification();

      // Removes the notification keyed by the item's id.
      notificationManager.cancel(downloadInfo.getId());

      // A cancelled item goes back to idle with no progress but stays in downloadList, where the
      // idle status keeps it out of the active count.
      downloadInfo.setStatus(DownLoadInfo.STATUS_IDLE);
      downloadInfo.setProgress(0);
      downloadInfo.setDownloadPerSize("");
      broadcastDownloadInfo(downloadInfo);
      broadcastDownloadingCount();
    }

    @Override
    public void onFailed(DownloadException e) {
      LogUtil.i(TAG, "onFailed()");
      builder.setContentText(context.getString(R.string.download_failed));
      builder.setTicker(downloadInfo.getTitle() + " " + context.getString(R.string.download_failed));
      LogUtil.e(TAG,"====================File========= = "+e.getErrorMessage());
      // The bar keeps the last known percentage instead of resetting.
      builder.setProgress(100, downloadInfo.getProgress(), false);
      updateNotification();

      // Failed items stay listed; their status keeps them out of the active count.
      downloadInfo.setStatus(DownLoadInfo.STATUS_FAILED);
      broadcastDownloadInfo(downloadInfo);
      broadcastDownloadingCount();
    }

    // The notification is built but never posted.
    private void updateNotification(){
    }

    private void broadcastDownloadInfo(DownLoadInfo downloadInfo) {
      Intent intent = new Intent();
      intent.setAction(OffineVideoService.ACTION_DOWNLOAD_BROAD_CAST);
      intent.putExtra(EXTRA_APP_INFO, downloadInfo);
      localBroadcastManager.sendBroadcast(intent);
    }

  }

  /**
   * Converts byte counts to mebibytes with two decimals by dividing by 1,048,576 as a float:
   * 5,242,880 of 10,485,760 bytes gives "5.00M/10.00M".
   */
  public static String formatProgressText(long downloadedLength, long fileLength) {

    return SIZE_FORMAT.format(downloadedLength / (1024 * 1024f)) + "M/" + SIZE_FORMAT.format(fileLength / (1024 * 1024f)) + "M";
  }
}

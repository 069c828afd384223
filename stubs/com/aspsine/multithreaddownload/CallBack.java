/* Stand-in for Aspsine's multithread download library (com.aspsine.multithreaddownload), which no registry serves. */
package com.aspsine.multithreaddownload;

/** The download's progress, reported on the main thread. */
public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}

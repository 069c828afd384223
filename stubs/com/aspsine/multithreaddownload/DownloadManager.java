/*
 * Stand-in for Aspsine's multithread download library (com.aspsine.multithreaddownload), which no
 * registry serves: downloads each request over HTTP on a worker thread into its file (resuming with
 * a Range request when the server allows it), keyed by tag for pause and cancel, and reports to the
 * CallBack on the main thread.
 */
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request as one HTTP connection on a shared pool of three worker threads, resuming from
 * the length of any file already on disk, whereas the library splits a single download into ranges
 * fetched by several threads at once. Progress is kept only in the in-memory tag map and the file
 * itself, so a tag stays known to pause and cancel only until its task finishes or fails.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return instance;
    }

    /** Starts the request unless a task with this tag is already running. */
    public void download(DownloadRequest request, String tag, CallBack callBack) {
        if (tasks.containsKey(tag)) {
            return;
        }
        Task task = new Task(request, tag, callBack);
        tasks.put(tag, task);
        main.post(callBack::onStarted);
        executor.execute(task);
    }

    public void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop = Task.PAUSE;
        }
    }

    public void cancel(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.stop = Task.CANCEL;
        }
    }

    public void pauseAll() {
        for (String tag : tasks.keySet()) {
            pause(tag);
        }
    }

    public void cancelAll() {
        for (String tag : tasks.keySet()) {
            cancel(tag);
        }
    }

    private class Task implements Runnable {
        static final int PAUSE = 1, CANCEL = 2;
        final DownloadRequest request;
        final String tag;
        final CallBack callBack;
        volatile int stop;

        Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            main.post(callBack::onConnecting);
            try {
                long done = request.file.exists() ? request.file.length() : 0;
                HttpURLConnection conn = (HttpURLConnection) new URL(request.uri).openConnection();
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code != 200 && code != 206) {
                    throw new java.io.IOException("HTTP " + code);
                }
                boolean range = code == 206;
                if (!range) {
                    done = 0;
                }
                final long total = done + conn.getContentLengthLong();
                final boolean rangeSupport = range;
                main.post(() -> callBack.onConnected(total, rangeSupport));
                request.file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(request.file, range)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while (stop == 0 && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        final long finished = done;
                        main.post(() -> callBack.onProgress(finished, total, total > 0 ? (int) (finished * 100 / total) : 0));
                    }
                }
                tasks.remove(tag);
                if (stop == CANCEL) {
                    request.file.delete();
                    main.post(callBack::onDownloadCanceled);
                } else if (stop == PAUSE) {
                    main.post(callBack::onDownloadPaused);
                } else {
                    main.post(callBack::onCompleted);
                }
            } catch (Exception e) {
                tasks.remove(tag);
                final DownloadException error = new DownloadException(String.valueOf(e.getMessage()), e);
                main.post(() -> callBack.onFailed(error));
            }
        }
    }
}

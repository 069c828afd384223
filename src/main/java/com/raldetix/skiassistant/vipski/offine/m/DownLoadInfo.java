/*
 * Plain serializable record for one offline video download: its URL, title, local file path,
 * thumbnail, size and progress, plus a status code from the STATUS_ constants. The download
 * service updates status, progress and downloadPerSize on each callback and sends the whole object
 * in local broadcasts. getStatusText turns the status code into the Chinese label shown to users.
 * The KEY_ strings hold names that match the fields.
 */
package com.raldetix.skiassistant.vipski.offine.m;

import java.io.Serializable;

/**
 * 视频信息类。
 */
public class DownLoadInfo implements Serializable {
    /**
     * 空闲可用状态。
     */
    public static final int STATUS_IDLE = 0;
    /**
     * 正在连接。
     */
    public static final int STATUS_CONNECTING = 1;
    /**
     * 出错状态。
     */
    public static final int STATUS_ERROR = 2;
    /**
     * 正在下载状态。
     */
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * 暂停。
     */
    public static final int STATUS_PAUSED = 4;
    /**
     * 下载文件失败。
     */
    public static final int STATUS_FAILED = 5;
    /**
     * 完成。
     */
    public static final int STATUS_FINISHED = 6;

    /** 下载地址。 */
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    /** 视频缩略图。 */
    public static final String KEY_THUMBNAIL = "thumbnail";
    /** 完成标识。 */
    public static final String KEY_IS_FINISHED = "isFinished";
    /** 标题。 */
    public static final String KEY_TITLE = "title";
    /** 路径。 */
    public static final String KEY_PATH = "path";
    /** 系统id。 */
    public static final String KEY_ID = "id";
    /** 文件大小。 */
    public static final String KEY_FILE_SIZE = "filesize";
    /** 进度。 */
    public static final String KEY_PROGRESS = "progress";
    /** 已经下载大小。 */
    public static final String KEY_DOWNLOAD_PER_SIZE = "downloadPerSize";
    /** 创建时间。 */
    public static final String KEY_CREATE_TIME = "createtime";
    /** 视频时长。 */
    public static final String KEY_DURATION = "duration";

    /**
     * The download service uses this as the notification id it cancels when a download is
     * cancelled.
     */
    protected int id;
    protected String downloadurl;
    protected String title;
    protected String path;
    protected String thumbnail;
    /**
     * Readable size text, not a byte count: the service fills it from formatProgressText, for
     * example "5.00M/10.00M", and clears it to an empty string on cancel.
     */
    protected String downloadPerSize;
    protected String duration;
    /**
     * Percent complete, 0 to 100: set from each progress callback, forced to 100 on completion and
     * reset to 0 on cancel.
     */
    protected int progress;
    /**
     * One of the STATUS_ codes; a new object starts at 0, which is STATUS_IDLE.
     */
    protected int status;
    protected long createtime;
    /**
     * Total size in bytes, held apart from the text in downloadPerSize.
     */
    protected long fileSize;
    /**
     * Completion flag kept separately from status; startDownloads in the service skips items where
     * it is true.
     */
    protected boolean isFinished;
    protected boolean isSelected;

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The service logs this while checking for active downloads. The status label is appended with
     * no label or space before it, so a downloading item ends like "downloadPerSize
     * 5.00M/10.00M正在下载".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" url " + downloadurl);
        builder.append(" progress " + progress);
        builder.append(" downloadPerSize " + downloadPerSize);
        builder.append(getStatusText());
        return builder.toString();
    }

    /**
     * 状态的文字，如“下载完成”。
     */
    public String getStatusText() {
        // Maps each of the seven STATUS_ codes to its label; the paused label keeps a trailing
        // space.
        switch (status) {
            case STATUS_CONNECTING:
                return "正在连接";
            case STATUS_ERROR:
                return "连接错误";
            case STATUS_DOWNLOADING:
                return "正在下载";
            case STATUS_FINISHED:
                return "下载完成";
            case STATUS_PAUSED:
                return "暂停了 ";
            case STATUS_FAILED:
                return "下载错误";
            case STATUS_IDLE:
                return "还没有下载";
        }
        // Any code outside 0 to 6 falls through to an empty label.
        return "";
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}

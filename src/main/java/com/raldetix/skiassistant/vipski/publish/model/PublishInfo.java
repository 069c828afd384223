/*
 * Serializable set of publish parameters passed between screens as an intent extra;
 * SignPublishActivity reads user id, type, place id, place name and title from it. Apart from two
 * groups of int constants, it is plain fields with getters and setters.
 */
package com.raldetix.skiassistant.vipski.publish.model;

import java.io.Serializable;

public class PublishInfo implements Serializable {

    /**
     * 暂存文件的创建时间
     */
    private long filecreatetime;

    private String title;//日记标题

    /**
     * 发帖用户id
     */
    private int reguserid;

    /**
     * 发布内容的类型
     * {@link PublishType}，4为视频
     */
    private int type;

    /**
     * 添加备注内容
     */
    private String content;

    /**
     * 雪道ID
     */
    private int placeid;

    /**
     * 滑雪园名称
     */
    private String placename;

    private String cameraTmpPath;

    /**
     * Stays 0 until setPublishtime is called.
     */
    private long publishtime = 0L;

    /**
     * Defaults to SOURCE_SNOWPARK (1); callers switch it with setSource, for example to
     * SOURCE_SKIDIARY (2).
     */
    private int source = SOURCE_SNOWPARK;

    /**
     * Values used for the type field: SIGN 1, SINGLE 2, MULTIPLE 3, VIDEO 4. setType accepts any
     * int, so callers must keep to these.
     */
    public static interface PublishType {
        public static final int SIGN = 1;
        public static final int SINGLE = 2;
        public static final int MULTIPLE = 3;
        public static final int VIDEO = 4;
    }

    /**
     * 滑雪单板
     */
    private String skitype;

    /**
     * 天数
     */
    private String days;

    /**
     * 等级
     */
    private String level;

    /**
     * The two values the source field is expected to hold.
     */
    public static final int SOURCE_SNOWPARK = 1;
    public static final int SOURCE_SKIDIARY = 2;

    public String getCameraTmpPath() {
        return cameraTmpPath;
    }

    public void setCameraTmpPath(String cameraTmpPath) {
        this.cameraTmpPath = cameraTmpPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReguserid() {
        return reguserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public String getPlacename() {
        return placename;
    }

    public void setPlacename(String placename) {
        this.placename = placename;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(long publishtime) {
        this.publishtime = publishtime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Fixed so that a serialized instance keeps deserializing while the fields stay compatible.
     * Changing it makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    public long getFilecreatetime() {
        return filecreatetime;
    }

    public void setFilecreatetime(long filecreatetime) {
        this.filecreatetime = filecreatetime;
    }

    public String getSkitype() {
        return skitype;
    }

    public void setSkitype(String skitype) {
        this.skitype = skitype;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}

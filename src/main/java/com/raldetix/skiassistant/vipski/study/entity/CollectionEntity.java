/*
 * Holds one collected study item as a plain serializable bean. The collection adapter shows its
 * title, duration and thumbnail, and the row checkbox writes isSelected through setSelected.
 */
package com.raldetix.skiassistant.vipski.study.entity;

import java.io.Serializable;

/**
 * Serializable covers every field here, all primitives or Strings, including the selection flag.
 */
public class CollectionEntity implements Serializable{
    /**
     * Shown unchanged in the row's time text, so it is kept as a String rather than a number.
     */
    private String duration;
    private int reguserid;
    private int studyitemid;
    private long createdate;
    private int studyid;
    private String title;
    private String thumbnail;
    private int type;
    private int studyfavouriteid;
    /**
     * Selection state for edit mode. It is false on a new instance until the row checkbox or a
     * caller sets it.
     */
    private boolean isSelected;
    private String contenturl;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getReguserid() {
        return reguserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public int getStudyitemid() {
        return studyitemid;
    }

    public void setStudyitemid(int studyitemid) {
        this.studyitemid = studyitemid;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public int getStudyid() {
        return studyid;
    }

    public void setStudyid(int studyid) {
        this.studyid = studyid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStudyfavouriteid() {
        return studyfavouriteid;
    }

    public void setStudyfavouriteid(int studyfavouriteid) {
        this.studyfavouriteid = studyfavouriteid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Named setSelected while the field is isSelected. The adapter's checkbox listener calls it on
     * each user toggle.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }
}

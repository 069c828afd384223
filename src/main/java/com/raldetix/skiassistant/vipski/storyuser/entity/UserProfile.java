/*
 * Mutable bean with one getter and setter per field, holding a profile's id, avatar url, sex flag,
 * name, remark and story list. Nothing is checked, so each field keeps its Java default (0, false
 * or null) until it is set.
 */
package com.raldetix.skiassistant.vipski.storyuser.entity;

import java.util.List;

/** A user's profile page (story/user): who they are and their stories. */
public class UserProfile {

    private int reguserid;
    private String headurl;
    /**
     * Stored as a boolean, unlike the int intsex of Snowpack.SnowpackRandomItem.
     */
    private boolean sex;
    private String username;
    private String remark;
    private List<StoryListIem> storylist;

    public int getReguserid() {
        return reguserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    /** true for a woman. */
    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this profile.
     */
    public List<StoryListIem> getStorylist() {
        return storylist;
    }

    public void setStorylist(List<StoryListIem> storylist) {
        this.storylist = storylist;
    }
}

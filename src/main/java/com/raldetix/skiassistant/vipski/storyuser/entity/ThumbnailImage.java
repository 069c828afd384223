/*
 * Serializable pair of image addresses, a thumbnail and an image URL, used as the element type of
 * StoryListIem's imagelist.
 */
package com.raldetix.skiassistant.vipski.storyuser.entity;

import java.io.Serializable;

public class ThumbnailImage implements Serializable {
    private static final long serialVersionUID = -6923973307996851842L;
   private String thumbnail;
   private String imageurl;
   public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    /**
     * Callers read imageurl through this getter name, getImagurl.
     */
    public String getImagurl() {
        return imageurl;
    }
}

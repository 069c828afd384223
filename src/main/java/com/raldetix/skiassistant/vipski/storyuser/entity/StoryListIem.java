/*
 * Serializable base bean for one story as shown in a list. It holds the story id, a single image
 * URL and thumbnail, the text, four counters, a long creation time, the poster's head URL and
 * name, a place name and a list of ThumbnailImage entries. The fields are protected so
 * StoryDetail, which extends this class, inherits them along with every getter and setter here.
 * The class only stores values; it computes nothing from them.
 */
package com.raldetix.skiassistant.vipski.storyuser.entity;

import java.io.Serializable;
import java.util.List;

public class StoryListIem implements Serializable {
    /**
     * Serialized forms of StoryDetail include these fields, so changing this set affects both
     * classes.
     */
    private static final long serialVersionUID = 8821357960757508153L;
   protected int storyid;
   /**
    * A single image URL and thumbnail sit beside imagelist, and nothing here keeps them in step
    * with its entries.
    */
   protected String imageurl;
   protected String thumbnail;
   protected String content;
   /**
    * The four counters are plain ints set by the caller and never recomputed here, so commentcount
    * need not equal the size of a StoryDetail comment list.
    */
   protected int attitudecount;
   protected int favouritecount;
   protected int commentcount;
   protected int sharecount;
   protected long createdate;
   protected String headurl;
   protected String username;
   protected String placename;
   /**
    * Stored by reference with no copy; null until setImagelist is called.
    */
   protected List<ThumbnailImage> imagelist;
   public void setStoryid(int storyid) {
        this.storyid = storyid;
    }
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setAttitudecount(int attitudecount) {
        this.attitudecount = attitudecount;
    }
    public void setFavouritecount(int favouritecount) {
        this.favouritecount = favouritecount;
    }
    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }
    public void setSharecount(int sharecount) {
        this.sharecount = sharecount;
    }
    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }
    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setImagelist(List<ThumbnailImage> imagelist) {
        this.imagelist = imagelist;
    }
    public int getStoryid() {
        return storyid;
    }
    public String getImageurl() {
        return imageurl;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public String getContent() {
        return content;
    }
    public int getAttitudecount() {
        return attitudecount;
    }
    public int getFavouritecount() {
        return favouritecount;
    }
    public int getCommentcount() {
        return commentcount;
    }
    public int getSharecount() {
        return sharecount;
    }
    public long getCreatedate() {
        return createdate;
    }
    public String getHeadurl() {
        return headurl;
    }
    public String getUsername() {
        return username;
    }
    public List<ThumbnailImage> getImagelist() {
        return imagelist;
    }
    public String getPlacename() {
        return placename;
    }
    public void setPlacename(String placename) {
        this.placename = placename;
    }

}

/*
 * Serializable bean for one comment under a story: the comment id, the author's id, name and head
 * URL, the text, a long creation time, and the id and name of the user being replied to. Accessors
 * only copy fields, so every field keeps its Java default (0 or null) until its setter is called.
 */
package com.raldetix.skiassistant.vipski.storyuser.entity;

import java.io.Serializable;

public class StoryDetailCommentItem implements Serializable {
    private static final long serialVersionUID = -6142907987537566371L;

    private int usercommentid;

    private int reguserid;

    /**
     * Defaults to 0 when never set; this object alone gives no separate flag for whether a reply
     * target exists.
     */
    private int replyuserid;

    private String username;

    /**
     * Set independently of replyuserid, so nothing here keeps the reply id and reply name
     * consistent with each other.
     */
    private String replyusername;

    private String headurl;

    private String content;

    /**
     * Kept as a long, as in the other story beans; no unit conversion happens in this class.
     */
    private long createdate;

    public void setUsercommentid(int usercommentid) {
        this.usercommentid = usercommentid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public int getUsercommentid() {
        return usercommentid;
    }

    public int getReguserid() {
        return reguserid;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedate() {
        return createdate;
    }

    public int getReplyuserid() {
        return replyuserid;
    }

    public void setReplyuserid(int replyuserid) {
        this.replyuserid = replyuserid;
    }

    public String getReplyusername() {
        return replyusername;
    }

    public void setReplyusername(String replyusername) {
        this.replyusername = replyusername;
    }

}

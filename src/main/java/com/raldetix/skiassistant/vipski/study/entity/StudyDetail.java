/*
 * Carries one study item's detail together with Pump entries and comments, and doubles as a
 * download record by extending DownLoadInfo. Apart from two setters, every member is a plain
 * accessor over one field. setStudyitemid also passes the id to the inherited setId, so the
 * download identity follows the study item. setTitle2 writes a title field that StudyDetail does
 * not declare. The nested Pump and Comment types are static and serializable, so the lists they
 * fill can be serialized along with the detail.
 */
package com.raldetix.skiassistant.vipski.study.entity;

import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits download state and setId from DownLoadInfo. Implementing Serializable here covers this
 * class's own fields.
 */
public class StudyDetail extends DownLoadInfo implements Serializable {
    /*** 视频表相关 ***/
    private String albums;
    private int pv;
    private int studynum;
    private long createdate;
    private String sharetitle;
    /**
     * An int, so values above Integer.MAX_VALUE (2147483647) cannot be stored.
     */
    private int filesize;
    private String source;
    private int type;
    private String content;
    private int studyid;
    /**
     * Exposed through getState rather than isState.
     */
    private boolean state;
    private int seq;
    private int uv;
    private int creator;
    /**
     * A String, unlike the int ids such as studyid and creator.
     */
    private String recommendid;
    private String author;
    private String tags;
    /**
     * videoaddress and contenturl are kept apart, and neither setter checks or converts its
     * string.
     */
    private String videoaddress;
    private String contenturl;
    private String imageurl;
    private int studyitemid;
    private String name;
    private int rpv;

    /**
     * pump and next share the Pump type, and list holds Comment entries. None is initialized, so
     * each getter returns null until its setter runs.
     */
    private List<Pump> pump;
    private List<Comment> list;
    private Pump next;

    public int getStudyitemid() {
		return studyitemid;
	}

	/**
	 * Sets the inherited id first and then studyitemid, keeping both equal. A caller that uses
	 * super.setId directly breaks that pairing.
	 */
	public void setStudyitemid(int id) {
		super.setId(id);
		this.studyitemid = id;
	}

	public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getStudynum() {
        return studynum;
    }

    public void setStudynum(int studynum) {
        this.studynum = studynum;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * content has a getter but no setter in this class, so this class gives callers no way to set
     * it.
     */
    public String getContent() {
        return content;
    }

    /**
     * Named setTitle2 and writes title, a field StudyDetail does not declare, so it must be
     * inherited from DownLoadInfo or above.
     */
    public void setTitle2(String title) {
        this.title = title;
    }

    public int getStudyid() {
        return studyid;
    }

    public void setStudyid(int studyid) {
        this.studyid = studyid;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public void setRecommendid(String recommendid) {
        this.recommendid = recommendid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRpv() {
        return rpv;
    }

    public void setRpv(int rpv) {
        this.rpv = rpv;
    }

    public List<Pump> getPump() {
        return pump;
    }

    public void setPump(List<Pump> pump) {
        this.pump = pump;
    }

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }

    public Pump getNext() {
        return next;
    }

    public void setNext(Pump next) {
        this.next = next;
    }

    public String getVideoaddress() {
        return videoaddress;
    }

    public void setVideoaddress(String videoaddress) {
        this.videoaddress = videoaddress;
    }


    public String getContenturl() {
        return contenturl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }


    /**
     * A static nested class, so a serialized Pump carries no reference to an outer StudyDetail.
     */
    public static class Pump implements Serializable {

        /**
         * Named values 1 and 2 for type. setType accepts any int without checking against them.
         */
        public static final int TYPE_FIRST = 1;
        public static final int TYPE_SECOND = 2;

        private int uv;
        private String contenturl;
        private String imageurl;
        /**
         * Mirrors the parent's studyid, studyitemid and videoaddress fields, but has no link to
         * DownLoadInfo.
         */
        private int studyitemid;
        private String name;
        private int studyid;
        private int type;
        private String videoaddress;

        public int getUv() {
            return uv;
        }

        public void setUv(int uv) {
            this.uv = uv;
        }

        public String getContenturl() {
            return contenturl;
        }

        public void setContenturl(String contenturl) {
            this.contenturl = contenturl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public int getStudyitemid() {
            return studyitemid;
        }

        public void setStudyitemid(int studyitemid) {
            this.studyitemid = studyitemid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStudyid() {
            return studyid;
        }

        public void setStudyid(int studyid) {
            this.studyid = studyid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVideoaddress() {
            return videoaddress;
        }

        public void setVideoaddress(String videoaddress) {
            this.videoaddress = videoaddress;
        }

    }


    /**
     * Static and serializable like Pump. It holds one comment's text along with its author fields
     * and reply fields.
     */
    public static class Comment implements Serializable {

        private int reguserid;
        private String username;
        private String headurl;
        private long createdate;
        /**
         * replyuserid and replyusername are plain fields. Nothing here ties them to reguserid or
         * requires them to be set.
         */
        private int replyuserid;
        private String replyusername;
        private String comment;
        /**
         * Each setter touches only its own field, so they can be called in any order.
         */
        private int studycommentid;

        public int getStudycommentid() {
            return studycommentid;
        }

        public void setStudycommentid(int studycommentid) {
            this.studycommentid = studycommentid;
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

        public void setCreatedate(long createdate) {
            this.createdate = createdate;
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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

    }
}

/*
 * Serializable bean for one attitude entry on a story: its own id, the registered user's id, a
 * head image URL and a creation time held as a long. It only stores what its setters receive and
 * does no checks or conversion.
 */
package com.raldetix.skiassistant.vipski.storyuser.entity;

import java.io.Serializable;

public class StoryDetailAttitudeItem implements Serializable {
    /**
     * A fixed UID keeps earlier serialized instances readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 449820265531194591L;

    private int userattitudeid;

    private int reguserid;

    private String headurl;

    private long createdate;

    public void setUserattitudeid(int userattitudeid) {
        this.userattitudeid = userattitudeid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public int getUserattitudeid() {
        return userattitudeid;
    }

    public int getReguserid() {
        return reguserid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public long getCreatedate() {
        return createdate;
    }
}

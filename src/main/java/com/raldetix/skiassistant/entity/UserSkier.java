/*
 * Links a registered user to a skier by their two ids, with its own row id and creation date.
 * Every getter returns the raw Integer or Date, so unset fields read null, unlike Activity's
 * getters.
 */
package com.raldetix.skiassistant.entity;

import java.util.Date;

public class UserSkier {

    /**
     * Integer rather than int, so a record with no id yet keeps null instead of 0.
     */
    private Integer userskierid;
    private Integer reguserid;
    private Integer skierid;
    private Date createdate;

    public Integer getUserskierid() {
        return userskierid;
    }

    public void setUserskierid(Integer userskierid) {
        this.userskierid = userskierid;
    }

    public Integer getReguserid() {
        return reguserid;
    }

    public void setReguserid(Integer reguserid) {
        this.reguserid = reguserid;
    }

    public Integer getSkierid() {
        return skierid;
    }

    public void setSkierid(Integer skierid) {
        this.skierid = skierid;
    }

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }
}

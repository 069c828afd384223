/*
 * Serializable holder of six text fields for one ticket entry, passed between screens in a Bundle;
 * AppointTicketFragment reads its getmsg value as the detail text. Each getter returns whatever
 * its setter last stored, null until then, and no field is parsed or checked.
 */
package com.raldetix.skiassistant.vipski.ticket.entity;

import java.io.Serializable;

public class DateMsg implements Serializable {
    /**
     * All six values are kept as strings, including num and both dates.
     */
    private String placename, ticketname, num, showdate, getdate, getmsg;

    public String getPlacename() {
        return placename;
    }

    public void setPlacename(String placename) {
        this.placename = placename;
    }

    public String getTicketname() {
        return ticketname;
    }

    public void setTicketname(String ticketname) {
        this.ticketname = ticketname;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getShowdate() {
        return showdate;
    }

    public void setShowdate(String showdate) {
        this.showdate = showdate;
    }

    public String getGetdate() {
        return getdate;
    }

    public void setGetdate(String getdate) {
        this.getdate = getdate;
    }

    public String getGetmsg() {
        return getmsg;
    }

    public void setGetmsg(String getmsg) {
        this.getmsg = getmsg;
    }
}

/*
 * Holds one ticket order as shown in a list: ids, state, place, ticket, quantity, amount, pickup
 * method and creation time, in plain fields with matching accessors. Primitive fields read 0 when
 * absent and String getters return null, with no fallback.
 */
package com.raldetix.skiassistant.entity;

public class PiaoKaOrder {

    private int ticketorderid;
    /**
     * orderstate, tickettype and gettype are plain int codes; this class gives them no meaning and
     * no range check.
     */
    private int orderstate;
    private String placename;
    private String placeimageurl;
    private int num;
    private int tickettype;
    private String ticketname;
    /**
     * realamount is an int, so it holds whole numbers only.
     */
    private int realamount;
    private int gettype;
    /**
     * createdate is a long rather than a Date, so the number is kept exactly as supplied and
     * turning it into a date is up to the caller.
     */
    private long createdate;

    public int getTicketorderid() {
        return ticketorderid;
    }

    public void setTicketorderid(int ticketorderid) {
        this.ticketorderid = ticketorderid;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(int orderstate) {
        this.orderstate = orderstate;
    }

    public String getPlacename() {
        return placename;
    }

    public void setPlacename(String placename) {
        this.placename = placename;
    }

    public String getPlaceimageurl() {
        return placeimageurl;
    }

    public void setPlaceimageurl(String placeimageurl) {
        this.placeimageurl = placeimageurl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTickettype() {
        return tickettype;
    }

    public void setTickettype(int tickettype) {
        this.tickettype = tickettype;
    }

    public String getTicketname() {
        return ticketname;
    }

    public void setTicketname(String ticketname) {
        this.ticketname = ticketname;
    }

    public int getRealamount() {
        return realamount;
    }

    public void setRealamount(int realamount) {
        this.realamount = realamount;
    }

    public int getGettype() {
        return gettype;
    }

    public void setGettype(int gettype) {
        this.gettype = gettype;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

}

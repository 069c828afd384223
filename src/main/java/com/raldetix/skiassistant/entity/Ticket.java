/*
 * Describes one ticket on sale: id, names, price, place, image, category and several text blocks.
 * It is Serializable, so an instance can go wherever a Serializable object is required. Getters
 * for name, subname, refunddesc, getdesc, costdesc and usedesc turn null into an empty string,
 * while description and imageurl come back null.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

public class Ticket implements Serializable{

    private int ticketid;
    private String name;
    private String subname;
    /**
     * price is a whole int, unlike Activity's BigDecimal cost, so any fraction must be handled
     * before it is set.
     */
    private int price;
    private String description;
    /**
     * placeid links the ticket to a place by number only; no Place object is held.
     */
    private int placeid;
    private String imageurl;
    private int classify;

    private String refunddesc;
    private String getdesc;
    private String costdesc;
    private String usedesc;

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public String getUsedesc() {
        return usedesc==null?"":usedesc;
    }

    public void setUsedesc(String usedesc) {
        this.usedesc = usedesc;
    }

    public String getGetdesc() {
        return getdesc==null?"":getdesc;
    }

    public void setGetdesc(String getdesc) {
        this.getdesc = getdesc;
    }

    public String getCostdesc() {
        return costdesc==null?"":costdesc;
    }

    public void setCostdesc(String costdesc) {
        this.costdesc = costdesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }
    /**
     * No fallback here, so an unset description is null while the other text getters give an empty
     * string.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubname() {
        return subname==null?"":subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefunddesc() {
        return refunddesc==null?"":refunddesc;
    }

    public void setRefunddesc(String refunddesc) {
        this.refunddesc = refunddesc;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getTicketid() {
        return ticketid;
    }

    public void setTicketid(int ticketid) {
        this.ticketid = ticketid;
    }

}

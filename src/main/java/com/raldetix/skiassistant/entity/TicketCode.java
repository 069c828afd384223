/*
 * Holds one redemption code of a ticket order with its count, state, order id, order message and
 * shop contact details; it is Serializable like Ticket. code, shopaddress and shoptel read as
 * empty strings when unset, ordermsg as null.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

public class TicketCode implements Serializable{

    private String code;
    private int ticketcodeid;
    private int num;
    /**
     * codestate is a plain int code with no meaning attached here; an unset state reads 0.
     */
    private int codestate;
    /**
     * Shares its name with PiaoKaOrder's ticketorderid field; matching a code to its order by that
     * number is up to the caller.
     */
    private int ticketorderid;
    private String ordermsg;
    private String shopaddress;
    private String shoptel;

    public String getCode() {
        return code==null?"":code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTicketcodeid() {
        return ticketcodeid;
    }

    public void setTicketcodeid(int ticketcodeid) {
        this.ticketcodeid = ticketcodeid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCodestate() {
        return codestate;
    }

    public void setCodestate(int codestate) {
        this.codestate = codestate;
    }

    public int getTicketorderid() {
        return ticketorderid;
    }

    public void setTicketorderid(int ticketorderid) {
        this.ticketorderid = ticketorderid;
    }

    public String getOrdermsg() {
        return ordermsg;
    }

    public void setOrdermsg(String ordermsg) {
        this.ordermsg = ordermsg;
    }

    public String getShopaddress() {
        return shopaddress==null?"":shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public String getShoptel() {
        return shoptel==null?"":shoptel;
    }

    public void setShoptel(String shoptel) {
        this.shoptel = shoptel;
    }
}

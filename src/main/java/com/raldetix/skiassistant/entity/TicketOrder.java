/*
 * Plain bean for one ticket or card order: the Ticket bought, order number and state, creation
 * time, three money amounts, the channel, a list of TicketCode, receiver details, the buyer's
 * name, phone and encoded ID number, and a shop phone. Nothing here computes or checks one field
 * from another.
 */
package com.raldetix.skiassistant.entity;

import java.util.List;

/**
 * 雪票/雪卡订单详情
 */
public class TicketOrder {

	private Ticket ticket;
	private String ordernum;
	/**
	 * An int code whose values this class neither defines nor checks.
	 */
	private int orderstate;
	private long createdate;
	/**
	 * amount, discount and realamount are separate ints, and nothing here derives realamount from
	 * the other two, so all three are read as set.
	 */
	private int amount;
	private int discount;
	private int realamount;
	private String channel;
	/**
	 * Null if never set, so callers check before iterating.
	 */
	private List<TicketCode> ticketcodelist;
	/**
	 * The three receiver fields are kept apart from username and phone below, so delivery details
	 * can differ from the buyer's own.
	 */
	private String receivername;
	private String receiverphone;
	private String receiveraddress;
	private String username;
	private String phone;
	/** Base64 编码的身份证号 */
	private String idcardno;
	private String shoptel;

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public int getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getRealamount() {
		return realamount;
	}

	public void setRealamount(int realamount) {
		this.realamount = realamount;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public List<TicketCode> getTicketcodelist() {
		return ticketcodelist;
	}

	public void setTicketcodelist(List<TicketCode> ticketcodelist) {
		this.ticketcodelist = ticketcodelist;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getReceiverphone() {
		return receiverphone;
	}

	public void setReceiverphone(String receiverphone) {
		this.receiverphone = receiverphone;
	}

	public String getReceiveraddress() {
		return receiveraddress;
	}

	public void setReceiveraddress(String receiveraddress) {
		this.receiveraddress = receiveraddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdcardno() {
		return idcardno;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}

	public String getShoptel() {
		return shoptel;
	}

	public void setShoptel(String shoptel) {
		this.shoptel = shoptel;
	}
}

/*
 * Serializable bean for one ski resort as the app shows it: name, image and site, opening time,
 * whether cards and tickets are sold, a centre point with a radius, description and share links,
 * shop and contact details, and two lists of Ticket. Only distance is noted as computed on the
 * client; the other fields are held as set.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 雪场
 */
public class Place implements Serializable {

	private int placeid;
	private String name;
	private String imageurl;
	private String site;
	private String opentime;
	/**
	 * salecard and saleticket are read through getSalecard and getSaleticket rather than
	 * is-getters; both start as false.
	 */
	private boolean salecard;
	private boolean saleticket;
	/**
	 * latitude and longitude give the centre that radius is measured from; radius is in metres
	 * while distance is in kilometres, so convert one before comparing them.
	 */
	private double latitude;
	private double longitude;
	/** 签到等判断“在雪场内”所用的半径（米） */
	private double radius;
	private String description;
	/**
	 * descurl and shareurl are separate links, kept as plain strings with no validation.
	 */
	private String descurl;
	private String shareurl;
	private String shoptel;
	/**
	 * shoptel and shopaddress are held apart from tel and location, which have their own fields.
	 */
	private String shopaddress;
	private String location;
	private String tel;
	/**
	 * ticketlist and cardlist share the Ticket type, so the list an item sits in is what separates
	 * a ticket from a card.
	 */
	private List<Ticket> ticketlist;
	private List<Ticket> cardlist;
	/** 与当前位置的距离（公里），由客户端计算 */
	private double distance;

	public int getPlaceid() {
		return placeid;
	}

	public void setPlaceid(int placeid) {
		this.placeid = placeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public boolean getSalecard() {
		return salecard;
	}

	public void setSalecard(boolean salecard) {
		this.salecard = salecard;
	}

	public boolean getSaleticket() {
		return saleticket;
	}

	public void setSaleticket(boolean saleticket) {
		this.saleticket = saleticket;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescurl() {
		return descurl;
	}

	public void setDescurl(String descurl) {
		this.descurl = descurl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getShoptel() {
		return shoptel;
	}

	public void setShoptel(String shoptel) {
		this.shoptel = shoptel;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public List<Ticket> getTicketlist() {
		return ticketlist;
	}

	public void setTicketlist(List<Ticket> ticketlist) {
		this.ticketlist = ticketlist;
	}

	public List<Ticket> getCardlist() {
		return cardlist;
	}

	public void setCardlist(List<Ticket> cardlist) {
		this.cardlist = cardlist;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}

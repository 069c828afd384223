package com.raldetix.skiassistant.vipski.usermsg.entity;

/**
 * 一条消息：私信、对我的动态的评论或赞。reguserid/username/headurl 是对方；mine 为我发出的私信。
 */
public class MsgRecord {

	private int id;
	private int storyid;
	private int reguserid;
	private String username;
	private String headurl;
	private String content;
	private long createdate;
	private boolean mine;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStoryid() {
		return storyid;
	}

	public void setStoryid(int storyid) {
		this.storyid = storyid;
	}

	public int getReguserid() {
		return reguserid;
	}

	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}
}

package com.raldetix.skiassistant.vipski.usermsg.entity;

import java.io.Serializable;

/**
 * 未读消息数：评论、赞、私信。
 */
public class MsgInfo implements Serializable {

	private int commentcount;
	private int attitudecount;
	private int usermsgcount;

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getAttitudecount() {
		return attitudecount;
	}

	public void setAttitudecount(int attitudecount) {
		this.attitudecount = attitudecount;
	}

	public int getUsermsgcount() {
		return usermsgcount;
	}

	public void setUsermsgcount(int usermsgcount) {
		this.usermsgcount = usermsgcount;
	}
}

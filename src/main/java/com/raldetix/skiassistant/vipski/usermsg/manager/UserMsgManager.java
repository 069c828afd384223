package com.raldetix.skiassistant.vipski.usermsg.manager;

import com.raldetix.skiassistant.vipski.usermsg.entity.MsgInfo;

/**
 * 当前用户最近一次取到的未读消息数（没有取到时为 null）。
 */
public class UserMsgManager {

	private static final UserMsgManager instance = new UserMsgManager();
	private MsgInfo msgInfo;

	public static UserMsgManager getInstance() {
		return instance;
	}

	public MsgInfo getMsgInfo() {
		return msgInfo;
	}

	public void setMsgInfo(MsgInfo msgInfo) {
		this.msgInfo = msgInfo;
	}
}

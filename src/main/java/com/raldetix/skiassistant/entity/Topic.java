/*
 * Plain bean for one titled group: a code, a topic name and its list of TopicItem entries, which
 * stays null until setItems is called.
 */
package com.raldetix.skiassistant.entity;

import java.util.List;

public class Topic {

	private String code;
	private String topicname;
	private List<TopicItem> items;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTopicname() {
		return topicname;
	}

	public void setTopicname(String topicname) {
		this.topicname = topicname;
	}

	public List<TopicItem> getItems() {
		return items;
	}

	public void setItems(List<TopicItem> items) {
		this.items = items;
	}
}

/*
 * Holds one message as four text fields, id, title, time and msg, each filled through its setter.
 */
package com.synorio.www.enty;

/** A message of a message list. */
public class SystemMsg {
	private String id;
	private String title;
	/**
	 * time is kept as the text received; nothing here parses or sorts it.
	 */
	private String time;
	private String msg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

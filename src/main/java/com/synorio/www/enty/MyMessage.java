package com.synorio.www.enty;

/** A row of the message centre: the newest message of its kind, and the list (type) it opens. */
public class MyMessage {
	private int img;
	private String title, time, msg, id, type;

	public MyMessage(int img, String title, String time, String msg, String id, String type) {
		this.img = img;
		this.title = title;
		this.time = time;
		this.msg = msg;
		this.id = id;
		this.type = type;
	}

	public int getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getMsg() {
		return msg;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}

package com.synorio.www.enty;

/** A shake record: the goods won, when, and whether it was bought. */
public class ShakeHis {
	private String info;
	private String time;
	private String status;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

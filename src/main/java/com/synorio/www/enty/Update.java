package com.synorio.www.enty;

/** One line of what a new version brings. */
public class Update {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Holds one help entry as two text fields, a title and its content, each filled through its
 * setter.
 */
package com.synorio.www.enty;

/** A help question and its answer. */
public class HelpTitle {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

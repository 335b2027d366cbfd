/*
 * Holds one home header block as three text fields, a title, detail and img, each read and written
 * through its own accessor pair.
 */
package com.synorio.www.enty;

/** A "find" block of the home header. */
public class HomeFind {
	private String title;
	private String detail;
	private String img;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

package com.synorio.www.enty;

/** A level-two category, with its picture. */
public class ClassifyTwo extends ClassifyOne {
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

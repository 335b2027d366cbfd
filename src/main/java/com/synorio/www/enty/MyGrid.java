package com.synorio.www.enty;

/** A cell of the "me" tab's grid. */
public class MyGrid {
	private int img;
	private String name;

	public MyGrid(int img, String name) {
		this.img = img;
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public String getName() {
		return name;
	}
}

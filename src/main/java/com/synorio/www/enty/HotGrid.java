package com.synorio.www.enty;

/** A hot search keyword. */
public class HotGrid {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

package com.synorio.www.enty;

/** A hot search keyword of the shopping-rebate tab. */
public class HotSearch {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

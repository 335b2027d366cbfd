package com.synorio.www.distrube;

/** An order of the team, with its price, commission and state. */
public class DistributeOrder extends Commission {
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}

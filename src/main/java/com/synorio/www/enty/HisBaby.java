package com.synorio.www.enty;

/** A goods the user viewed (a footprint), with when it was first and last viewed. */
public class HisBaby extends HighReturn {
	private String goods_shop;
	private String returnbl;
	private String starttime;
	private String endtime;

	public String getGoods_shop() {
		return goods_shop;
	}

	public void setGoods_shop(String goods_shop) {
		this.goods_shop = goods_shop;
	}

	public String getReturnbl() {
		return returnbl;
	}

	public void setReturnbl(String returnbl) {
		this.returnbl = returnbl;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}

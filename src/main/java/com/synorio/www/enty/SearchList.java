/*
 * Extends the common goods row with four more text fields, open_iid, goods_sales, fcommission and
 * shop_type, each with a getter and setter.
 */
package com.synorio.www.enty;

/** A goods row of the search results. */
public class SearchList extends HighReturn {
	public String open_iid;
	/**
	 * goods_sales and fcommission stay as the text received, like the inherited prices.
	 */
	private String goods_sales;
	private String fcommission;
	private String shop_type;

	public String getOpen_iid() {
		return open_iid;
	}

	public void setOpen_iid(String open_iid) {
		this.open_iid = open_iid;
	}

	public String getGoods_sales() {
		return goods_sales;
	}

	public void setGoods_sales(String goods_sales) {
		this.goods_sales = goods_sales;
	}

	public String getFcommission() {
		return fcommission;
	}

	public void setFcommission(String fcommission) {
		this.fcommission = fcommission;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}
}

/*
 * Holds one order row as six text fields with setters. Unlike MyTaobaoOrder, it carries o_price
 * but no goods ids, shop or links, and it does not extend HighReturn.
 */
package com.synorio.www.enty;

/** A settled order to pick, with its goods, price and rebate. */
public class TaobaoOrder {
	private String orderId;
	private String goodsInfo;
	private String goods_img;
	/**
	 * o_price, returnfb and createDate stay as the text received, so any sum or date order needs
	 * parsing first.
	 */
	private String o_price;
	private String returnfb;
	private String createDate;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}

	public String getReturnfb() {
		return returnfb;
	}

	public void setReturnfb(String returnfb) {
		this.returnfb = returnfb;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

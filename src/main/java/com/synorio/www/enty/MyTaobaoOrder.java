/*
 * Holds one order of the user as twelve text fields with getters and setters. It shares the names
 * goods_img, returnfb, shop_id, jd_url and highcommission_wap_url with HighReturn but does not
 * extend it, so code that takes a HighReturn cannot take one of these.
 */
package com.synorio.www.enty;

/** An order of the user, with its rebate and whether it is paid out (is_daozhang). */
public class MyTaobaoOrder {
	private String orderId;
	/**
	 * gid and goodsId are separate fields; nothing here ties one to the other or to orderId.
	 */
	private String gid;
	private String goodsId;
	private String goodsInfo;
	private String goods_img;
	/**
	 * createDate stays as the text received, so sorting orders by date needs it parsed first.
	 */
	private String createDate;
	private String returnfb;
	/**
	 * is_daozhang is text, not a boolean; any test on it compares strings.
	 */
	private String is_daozhang;
	private String shop_id;
	private String jd_url;
	private String highcommission_wap_url;
	private String ads_name;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getReturnfb() {
		return returnfb;
	}

	public void setReturnfb(String returnfb) {
		this.returnfb = returnfb;
	}

	public String getIs_daozhang() {
		return is_daozhang;
	}

	public void setIs_daozhang(String is_daozhang) {
		this.is_daozhang = is_daozhang;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getJd_url() {
		return jd_url;
	}

	public void setJd_url(String jd_url) {
		this.jd_url = jd_url;
	}

	public String getHighcommission_wap_url() {
		return highcommission_wap_url;
	}

	public void setHighcommission_wap_url(String highcommission_wap_url) {
		this.highcommission_wap_url = highcommission_wap_url;
	}

	public String getAds_name() {
		return ads_name;
	}

	public void setAds_name(String ads_name) {
		this.ads_name = ads_name;
	}
}

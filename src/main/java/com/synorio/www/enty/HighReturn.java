/*
 * Holds the text fields that every goods row carries, each with a plain getter and setter.
 * BrandDetail, HisBaby, HomeHigh, MyFavorite and SearchList extend it, and HighFragment fills a
 * list of it with fastjson's parseArray, which matches JSON keys to these setter names. A key
 * missing from the reply leaves its field null.
 */
package com.synorio.www.enty;

/** A goods of the high-rebate and coupon lists, and what every goods row has. */
public class HighReturn {
	private String id;
	private String fnuo_id;
	private String goods_title;
	private String goods_img;
	/**
	 * goods_price, goods_cost_price and yhq_price stay as the text received, so any arithmetic or
	 * comparison on them needs parsing first.
	 */
	private String goods_price;
	private String goods_cost_price;
	private String returnfb;
	private String shop_id;
	private String yhq_price;
	/**
	 * jd_url and highcommission_wap_url are two separate text fields; nothing in this class picks
	 * between them.
	 */
	private String jd_url;
	private String highcommission_wap_url;
	/**
	 * is_mylike is kept as text; this class gives it no boolean meaning.
	 */
	private String is_mylike;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFnuo_id() {
		return fnuo_id;
	}

	public void setFnuo_id(String fnuo_id) {
		this.fnuo_id = fnuo_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_cost_price() {
		return goods_cost_price;
	}

	public void setGoods_cost_price(String goods_cost_price) {
		this.goods_cost_price = goods_cost_price;
	}

	public String getReturnfb() {
		return returnfb;
	}

	public void setReturnfb(String returnfb) {
		this.returnfb = returnfb;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getYhq_price() {
		return yhq_price;
	}

	public void setYhq_price(String yhq_price) {
		this.yhq_price = yhq_price;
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

	public String getIs_mylike() {
		return is_mylike;
	}

	public void setIs_mylike(String is_mylike) {
		this.is_mylike = is_mylike;
	}
}

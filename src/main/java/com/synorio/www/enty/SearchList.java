package com.synorio.www.enty;

/** A goods row of the search results. */
public class SearchList {
	private String id;
	public String open_iid;
	private String goods_title;
	private String goods_img;
	private String goods_price;
	private String goods_sales;
	private String fcommission;
	private String shop_type;
	private String yhq_price;
	private String jd_url;
	private String highcommission_wap_url;
	private String is_mylike;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpen_iid() {
		return open_iid;
	}

	public void setOpen_iid(String open_iid) {
		this.open_iid = open_iid;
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

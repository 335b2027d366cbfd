package com.synorio.www.enty;

/** A goods the user liked; goodsid is the goods, id the favourite. */
public class MyFavorite extends HighReturn {
	private String goodsid;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
}

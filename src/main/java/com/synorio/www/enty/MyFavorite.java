package com.synorio.www.enty;

/** A goods the user liked; id and goodsid are both the goods. */
public class MyFavorite extends HighReturn {
	private String goodsid;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
}

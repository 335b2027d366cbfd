/*
 * A plain holder for one commission row. Every field is a string. CommissionAdapter shows them as
 * text, and DistributeOrder adds a price.
 */
package com.synorio.www.distrube;

/** A commission earned on a team member's order: its goods, the member, when, how much and its state. */
public class Commission {
	private String orderId;
	private String goodsInfo;
	private String nickname;
	private String time;
	/**
	 * Kept as text, not a number; CommissionAdapter only puts a "+" in front of it.
	 */
	private String commission;
	/**
	 * Shown exactly as stored; nothing here maps it to a label.
	 */
	private String status;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

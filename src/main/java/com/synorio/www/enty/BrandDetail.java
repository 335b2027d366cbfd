package com.synorio.www.enty;

/** A goods of a brand's sale; djs_time tells when a coming sale starts. */
public class BrandDetail extends HighReturn {
	private String djs_time;

	public String getDjs_time() {
		return djs_time;
	}

	public void setDjs_time(String djs_time) {
		this.djs_time = djs_time;
	}
}

/*
 * Holds a district's id and name; the name field starts with a capital letter, while its accessors
 * are getDistrictName and setDistrictName.
 */
package com.synorio.www.enty;

/** A district of the address chain. */
public class Area {
	private String id;
	private String DistrictName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDistrictName() {
		return DistrictName;
	}

	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}
}

/*
 * Plain holder for one request's headers, body, method and URL.
 */
package com.synorio.www.network;

import java.util.Map;

class RqData {
	public Map headdata;
	public Map postdata;
	public int id;
	public int method;
	public String url;
}

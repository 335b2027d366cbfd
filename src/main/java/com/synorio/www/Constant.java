package com.synorio.www;

import com.synorio.www.network.Urls;

public class Constant {

	/** The root of the server's web pages; a page's "act" and "ctrl" follow it. */
	public static String GetWebImageRoot() {
		return Urls.ImageROOT;
	}
}

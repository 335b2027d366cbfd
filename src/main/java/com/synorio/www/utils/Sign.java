package com.synorio.www.utils;

public class Sign {

	/** Each parameter's name joined to its value, in the order they are given, then digested. */
	public static String getSign(String... nameValue) {
		StringBuilder sb = new StringBuilder();
		for (String s : nameValue) {
			sb.append(s);
		}
		return Md5.MD5(sb.toString());
	}
}

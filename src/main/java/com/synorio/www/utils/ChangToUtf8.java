package com.synorio.www.utils;

public class ChangToUtf8 {

	/** The text with every character that XML 1.0 does not allow left out. */
	public static String getUTF8XMLString(String xml) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < xml.length(); i++) {
			char c = xml.charAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
					|| Character.isSurrogate(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

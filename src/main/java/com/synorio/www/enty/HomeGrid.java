package com.synorio.www.enty;

/** An icon of the home grid: UIIdentifier tells the screen it opens, url a web page. */
public class HomeGrid {
	private String name;
	private String img;
	private String UIIdentifier;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUIIdentifier() {
		return UIIdentifier;
	}

	public void setUIIdentifier(String UIIdentifier) {
		this.UIIdentifier = UIIdentifier;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

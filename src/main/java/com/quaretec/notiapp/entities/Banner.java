/*
 * A banner's picture URL and the link that a tap on that picture opens. Both are plain strings and
 * may be null.
 */
package com.quaretec.notiapp.entities;

public class Banner {

	private String imageUrl;
	private String link;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}

/*
 * A newspaper section: its name, the page the web view loads when its picture is tapped in the
 * strip, and that picture's URL.
 */
package com.quaretec.notiapp.entities;

public class Category {

	private String name;
	private String link;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

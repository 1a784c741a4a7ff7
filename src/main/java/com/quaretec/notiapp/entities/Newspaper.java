/*
 * A plain holder for one newspaper cell: its name, its picture, the link opened on a tap and its
 * sections. The adapter uses imageDrawable whenever it is non-null and falls back to imageUrl only
 * otherwise.
 */
package com.quaretec.notiapp.entities;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A bundled newspaper has an image drawable; one from the remote list has an image URL instead.
 */
public class Newspaper {

	private String name;
	private Drawable imageDrawable;
	private String imageUrl;
	private String link;
	/**
	 * Returned by reference; the adapter stores this same list as the selected newspaper's
	 * categories, so later changes to it show through there.
	 */
	private List<Category> categories;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}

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

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}
}

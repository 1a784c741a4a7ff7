/*
 * A plain holder with no logic. It keeps a reference to a live view, so an instance only makes
 * sense while the screen that owns that view exists.
 */
package com.quaretec.notiapp.entities;

import com.loopj.android.image.SmartImageView;

/**
 * A category together with the image view that shows it in the category strip.
 */
public class CategoryImage {

	private Category category;
	private SmartImageView image;

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public SmartImageView getImage() {
		return image;
	}

	public void setImage(SmartImageView image) {
		this.image = image;
	}
}

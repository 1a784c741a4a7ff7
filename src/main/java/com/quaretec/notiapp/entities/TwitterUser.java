/*
 * A read-only Gson target. The two snake_case keys arrive through @SerializedName, and any field
 * whose key is missing stays null.
 */
package com.quaretec.notiapp.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The author of a tweet, filled by Gson.
 */
public class TwitterUser {

	private String name;

	@SerializedName("screen_name")
	private String screenName;

	@SerializedName("profile_image_url")
	private String profileImageUrl;

	public String getName() {
		return name;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}

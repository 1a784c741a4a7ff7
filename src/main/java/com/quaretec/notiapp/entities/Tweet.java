/*
 * A read-only target for Gson. @SerializedName maps Twitter's snake_case keys onto the camel-case
 * fields, while id, text and user match their keys by name.
 */
package com.quaretec.notiapp.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One tweet of Twitter's JSON, filled by Gson.
 */
public class Tweet {

	@SerializedName("created_at")
	private String dateCreated;

	private long id;

	private String text;

	/**
	 * Boxed Long, so that a JSON null (a tweet that is not a reply) stays null instead of becoming
	 * 0.
	 */
	@SerializedName("in_reply_to_user_id")
	private Long inReplyToUserId;

	@SerializedName("in_reply_to_status_id")
	private Long inReplyToStatusId;

	private TwitterUser user;

	public String getDateCreated() {
		return dateCreated;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public Long getInReplyToUserId() {
		return inReplyToUserId;
	}

	public Long getInReplyToStatusId() {
		return inReplyToStatusId;
	}

	public TwitterUser getUser() {
		return user;
	}
}

/*
 * Gson sets these fields from the JSON keys of the same names, so renaming them breaks the
 * mapping.
 */
package com.quaretec.notiapp.entities;

/**
 * Twitter's app-only token answer, filled by Gson.
 */
public class Authenticated {

	private String token_type;
	private String access_token;

	public String getToken_type() {
		return token_type;
	}

	public String getAccess_token() {
		return access_token;
	}
}

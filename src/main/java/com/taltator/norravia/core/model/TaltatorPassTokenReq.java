/*
 * Pairs an AuthPID string with a URL string for a request; each is a plain field with a getter and
 * setter.
 */
package com.taltator.norravia.core.model;

public class TaltatorPassTokenReq {

	private String AuthPID;
	private String URL;

	public String getAuthPID() {
		return AuthPID;
	}

	public void setAuthPID(String AuthPID) {
		this.AuthPID = AuthPID;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}

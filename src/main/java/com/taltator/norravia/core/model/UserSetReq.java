/*
 * Describes one setting change as a key and value plus a Confirmed flag, which reads false until
 * set; the two constants give the key strings for nickname and birthday changes.
 */
package com.taltator.norravia.core.model;

public class UserSetReq {

	private String Key;
	private String Value;
	private boolean Confirmed;

	public final static String NICKNAME_KEY = "Nickname";
	public final static String BIRTHDAY_KEY = "Birthday";

	public String getKey() {
		return Key;
	}

	public void setKey(String Key) {
		this.Key = Key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String Value) {
		this.Value = Value;
	}

	public boolean isConfirmed() {
		return Confirmed;
	}

	public void setConfirmed(boolean Confirmed) {
		this.Confirmed = Confirmed;
	}
}

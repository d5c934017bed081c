/*
 * Carries three request strings, an Account plus a Randstr and Ticket pair; nothing is checked or
 * derived, and each setter simply overwrites its field.
 */
package com.taltator.norravia.core.model;

public class TaltatorCodeReq {

	private String Account;
	private String Randstr;
	private String Ticket;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getRandstr() {
		return Randstr;
	}

	public void setRandstr(String randstr) {
		Randstr = randstr;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}
}

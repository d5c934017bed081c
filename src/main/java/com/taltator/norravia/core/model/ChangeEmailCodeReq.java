/*
 * Holds three request strings. CaptchaEntity's randstr and ticket are separate fields, and nothing
 * here copies them in.
 */
package com.taltator.norravia.core.model;

public class ChangeEmailCodeReq {
    private String Type;
    private String Randstr;
    private String Ticket;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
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

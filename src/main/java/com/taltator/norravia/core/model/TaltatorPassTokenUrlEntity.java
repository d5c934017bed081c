package com.taltator.norravia.core.model;

/**
 * A page address carrying a one-time login token for the account web pages.
 */
public class TaltatorPassTokenUrlEntity {

    /**
     * No setter: only the server reply fills it. The token is one-time, so fetch a fresh address
     * for each page opened.
     */
    private String LoginURL;

    public String getLoginURL() {
        return LoginURL;
    }
}

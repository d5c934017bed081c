/*
 * Holds one URL string, which stays null until setURL is called.
 */
package com.taltator.norravia.core.model;

public class GenKMCUrlEntity {
    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}

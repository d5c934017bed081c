package com.taltator.norravia.core.model;

/**
 * The survey page the server made for this user.
 */
public class SurveyEntity {

    /**
     * No setter: only a reply parsed by field name fills it.
     */
    private String WjUrl;

    public String getWjUrl() {
        return WjUrl;
    }
}

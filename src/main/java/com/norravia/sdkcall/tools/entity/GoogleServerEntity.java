/*
 * Holds an attribution reply: a flag, a list of ad events of unknown element type and a list of
 * error strings, all printed together by toString.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

public class GoogleServerEntity {

    private boolean attributed;
    /**
     * Typed List<?>, so elements read back only as Object, and nothing but null can be added
     * through this reference.
     */
    private List<?> ad_events;
    private List<String> errors;

    @Override
    public String toString() {
        return "GoogleServerEntity{" +
                "attributed=" + attributed +
                ", ad_events=" + ad_events +
                ", errors=" + errors +
                '}';
    }

    public boolean isAttributed() {
        return attributed;
    }

    public void setAttributed(boolean attributed) {
        this.attributed = attributed;
    }

    public List<?> getAd_events() {
        return ad_events;
    }

    public void setAd_events(List<?> ad_events) {
        this.ad_events = ad_events;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}

package com.taltator.norravia.core.model;

/**
 * One agreement in the agreement list: its type and title.
 */
public class AgreementListTagItem {

    /**
     * type is the agreement's key and title its display text. Both stay null until set.
     */
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds one text string for a request, null until set.
 */
package com.taltator.norravia.core.model;

public class CheckTextReq {
    private String Text;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}

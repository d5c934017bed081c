/*
 * Holds a boolean verdict plus the raw and filtered strings, all stored and returned as given.
 */
package com.taltator.norravia.core.model;

public class CheckTextEntity {
    private boolean IsSafe;
    private String RawInput;
    private String FilteredText;

    /**
     * isSafe and setSafe expose a bean property named safe while the field is IsSafe; the
     * primitive reads false when never set.
     */
    public boolean isSafe() {
        return IsSafe;
    }

    public void setSafe(boolean safe) {
        IsSafe = safe;
    }

    public String getRawInput() {
        return RawInput;
    }

    public void setRawInput(String rawInput) {
        RawInput = rawInput;
    }

    public String getFilteredText() {
        return FilteredText;
    }

    public void setFilteredText(String filteredText) {
        FilteredText = filteredText;
    }
}

package com.taltator.norravia.core.config;

/**
 * Where an online (GMO) payment page opens: inside the SDK's web view or in a browser tab.
 * The game passes the ordinal.
 */
public enum PaymentMode {
    /**
     * The game passes the ordinal, so the order of these constants must not change.
     */
    WebView,
    Browser;

    public int getIndex() {
        return ordinal();
    }

    /**
     * Unknown ordinals give null.
     */
    public static PaymentMode fromInt(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}

package com.taltator.norravia.core.config;

/**
 * How an online (GMO) order is paid: at once (card) or later at a shop with a receipt number.
 * The game passes the ordinal; the server takes the method code.
 */
public enum GMOPayMethod {
    /**
     * The game passes the ordinal (0, 1) and the server gets the code (1, 2). Reordering the
     * constants changes what the game's values mean.
     */
    Instant(1),
    Others(2);

    private final int payMethod;

    GMOPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethod() {
        return payMethod;
    }

    /**
     * Unknown ordinals give null.
     */
    public static GMOPayMethod fromInt(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}

package com.taltator.norravia.core.plugins.callback;

/**
 * A plain text result handed back later.
 */
public interface ResaultCallback {

    /**
     * Implementations must override onResault exactly as it is spelled. A method with any other
     * spelling is never called.
     */
    void onResault(String result);
}

package com.taltator.norravia.core.config;

/**
 * The stores a purchase can go through, by the store id the game passes to init.
 */
public enum PayChannel {
    /**
     * The index is the value the game passes and the value getIndex returns. The payStore string
     * is the store id.
     */
    GOOGLEPLAY(0, "googleplay"),
    AMAZON(1, "amazon"),
    SAMSUNG(2, "samsung"),
    ONESTORE(3, "onestore");

    private final int index;
    private final String payStore;

    PayChannel(int index, String payStore) {
        this.index = index;
        this.payStore = payStore;
    }

    public int getIndex() {
        return index;
    }

    public String getPayStore() {
        return payStore;
    }

    /**
     * The index of the store with this id, or -1 for an unknown id.
     */
    public static int getIndex(String payStore) {
        for (PayChannel channel : values()) {
            // The comparison is called on the constant, so a null id gives -1 instead of throwing.
            if (channel.payStore.equals(payStore)) {
                return channel.index;
            }
        }
        return -1;
    }
}

package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

/**
 * The Amazon store user that purchases belong to, with its marketplace.
 */
public class AmazonUserData {
    private final String amazonUserId;
    private final String amazonMarketplace;

    /**
     * Both values are stored as given; null is not checked.
     */
    public AmazonUserData(String amazonUserId, String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}

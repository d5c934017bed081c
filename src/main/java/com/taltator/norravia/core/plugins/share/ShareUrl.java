/*
 * Immutable holder of a web address to share, fixed at construction.
 */
package com.taltator.norravia.core.plugins.share;

/**
 * A web page address to share.
 */
public class ShareUrl extends BaseShareContent {

    private final String url;

    public ShareUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // A null url prints as the text null.
        return "ShareUrl{url=" + url + "}";
    }
}

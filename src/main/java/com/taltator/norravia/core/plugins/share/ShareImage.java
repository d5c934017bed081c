/*
 * Immutable holder of a device file path to share, fixed at construction.
 */
package com.taltator.norravia.core.plugins.share;

/**
 * An image file on the device to share.
 */
public class ShareImage extends BaseShareContent {

    private final String imagePath;

    public ShareImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String toString() {
        // A null path prints as the text null.
        return "ShareImage{imagePath=" + imagePath + "}";
    }
}

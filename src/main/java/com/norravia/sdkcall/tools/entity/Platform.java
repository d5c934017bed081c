/*
 * Maps each login platform to its integer code from NorraViaCommon, so the enum and the stored or
 * compared codes stay one value; getIndex returns that code.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * Login platforms with their codes, as NorraViaCommon's LOGINPLATFORM_ values.
 */
public enum Platform {

    DEVICE(NorraViaCommon.LOGINPLATFORM_DEVICE),
    TRANSCODE(NorraViaCommon.LOGINPLATFORM_TRANSCODE),
    TWITTER(NorraViaCommon.LOGINPLATFORM_TWITTER),
    FACEBOOK(NorraViaCommon.LOGINPLATFORM_FACEBOOK),
    TALTATOR(NorraViaCommon.LOGINPLATFORM_TALTATOR),
    GOOGLE(NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);

    /**
     * Set once by the constructor and never changed.
     */
    private final int index;

    Platform(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

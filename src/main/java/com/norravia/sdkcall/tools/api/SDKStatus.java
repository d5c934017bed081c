package com.norravia.sdkcall.tools.api;

/**
 * The request the SDK is waiting on; a result of the matching kind sets it back to Others.
 */
public enum SDKStatus {
    LOGIN,
    LINK,
    UNLINK,
    PAY,
    /**
     * No request is waiting.
     */
    Others
}

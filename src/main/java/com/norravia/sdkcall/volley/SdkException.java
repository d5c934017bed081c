package com.norravia.sdkcall.volley;

/**
 * A request that brought no usable answer: no connection, an HTTP error status, or a body that is
 * not the JSON the caller expects.
 */
public class SdkException extends Exception {

    /**
     * message is "HTTP <status>", the Volley error text, or the JSON note with the body. cause is
     * the original error.
     */
    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.taltator.norravia.core.model;

/**
 * The server's reply envelope: {"Code": 200, "Data": {...}}. Code 200 is success; Data must be
 * present (an empty object at least) for HttpCallBack to pass the reply on.
 */
public class BaseResposeEntity<T> {

    /**
     * Named exactly as the reply's JSON keys; renaming a field breaks parsing.
     */
    public int Code;
    public T Data;
}

package com.taltator.norravia.core.net;

/**
 * Result of an SDK step; data is the step's payload, or the result map for the game when T is the
 * map.
 */
public interface CallBack<T> {

    void onSuccess(ResponseMod<T> response);

    /**
     * Failure carries its code and msg in the response, the same way success does.
     */
    void onFail(ResponseMod<T> response);
}

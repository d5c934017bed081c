package com.taltator.norravia.core.net;

/**
 * Result of a server call that carries both the parsed payload and the result map for the game.
 */
public interface LoginCallBack<T> {

    void onSuccess(NetResponseMod<T> response);

    /**
     * PayGmoComponent hands response.resultMap to the game unchanged on failure.
     */
    void onFail(NetResponseMod<T> response);
}

package com.taltator.norravia.core.net;

import java.util.HashMap;

/**
 * A server result: code (0 on success), message and parsed payload, plus the result map for the
 * game. It is a ResponseMod, so a step that takes ResponseMod can be handed one.
 */
public class NetResponseMod<T> extends ResponseMod<T> {

    /**
     * This map is public and mutable. Callers put R_CODE, R_MSG and EXTRA_DATA into it before it
     * reaches the game.
     */
    public HashMap<String, Object> resultMap;

    public NetResponseMod(int code, String msg, HashMap<String, Object> resultMap, T data) {
        super(code, msg, data);
        this.resultMap = resultMap;
    }

    /**
     * The same result for a step that only passes the result map on.
     */
    public ResponseMod<HashMap<String, Object>> toResponseMod() {
        // The same map object is passed on, so later edits to it show through both results.
        return new ResponseMod<>(code, msg, resultMap);
    }
}

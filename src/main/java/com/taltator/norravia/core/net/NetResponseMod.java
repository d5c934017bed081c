package com.taltator.norravia.core.net;

import java.util.HashMap;

/**
 * A server result: code (0 on success), message, the result map for the game and the parsed
 * payload.
 */
public class NetResponseMod<T> {

    public int code;
    public String msg;
    public HashMap<String, Object> resultMap;
    public T data;

    public NetResponseMod(int code, String msg, HashMap<String, Object> resultMap, T data) {
        this.code = code;
        this.msg = msg;
        this.resultMap = resultMap;
        this.data = data;
    }

    /**
     * The same result for a step that only passes the result map on.
     */
    public ResponseMod<HashMap<String, Object>> toResponseMod() {
        return new ResponseMod<>(code, msg, resultMap);
    }
}

/*
 * Pairs an int result with a transcode string, both stored and returned unchanged. Unlike
 * LoginResult.getTranscode, getTranscode here can return null or the text NULL.
 */
package com.norravia.sdkcall.tools.entity;

public class TanscodeRequestParams {
    private int result;
    private String transcode;

    @Override
    public String toString() {
        return "TanscodeRequestParams{" +
                "result=" + result +
                ", transcode='" + transcode + '\'' +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }
}

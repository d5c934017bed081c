/*
 * Wraps one Code string, and the field is package-private rather than private.
 */
package com.taltator.norravia.core.model;

public class PGSOauthReq {

    /** 客户端获取的AuthCode */
    String Code;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}

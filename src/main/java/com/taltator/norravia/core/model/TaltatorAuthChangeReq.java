/*
 * Holds a request made of two strings, a Type and a Code, each with a plain getter and setter.
 */
package com.taltator.norravia.core.model;

public class TaltatorAuthChangeReq {

    private String Type;
    private String Code;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}

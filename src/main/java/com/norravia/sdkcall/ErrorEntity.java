/*
 * Pairs an integer error code with a message. The constructor goes through the setters, and
 * toString prints both in the form ErrorEntity{CODE=..., MESSAGE='...'}.
 */
package com.norravia.sdkcall;

public class ErrorEntity {
    private int CODE;
    private String MESSAGE;

    public ErrorEntity(int code, String message) {
        setCODE(code);
        setMESSAGE(message);
    }

    public void setCODE(int CODE) {
        this.CODE = CODE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public int CODE() {
        return this.CODE;
    }

    public String toString() {
        return "ErrorEntity{CODE=" + this.CODE + ", MESSAGE='" + this.MESSAGE + '\'' + '}';
    }

    public String MESSAGE() {
        return this.MESSAGE;
    }
}

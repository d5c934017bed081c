/*
 * Holds a single PID string, which stays null until setPID is called.
 */
package com.taltator.norravia.core.model;

public class EnvEntity {
    /** 当前请求的pid */
    private String PID;

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }
}

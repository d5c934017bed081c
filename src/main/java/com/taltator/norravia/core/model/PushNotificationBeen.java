package com.taltator.norravia.core.model;

/**
 * A push notification's state not yet reported to the server: 1 received, 2 clicked.
 */
public class PushNotificationBeen {

    private String pid;
    /**
     * 1 or 2 as above. A newly made object holds 0 until set.
     */
    private int status;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

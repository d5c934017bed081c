/*
 * Request body with two ints, notification_id and status. Both read 0 when unset, and no status
 * values are named here.
 */
package com.taltator.norravia.core.model;

public class PushCallbackReq {

    /** 推送的消息ID */
    private int notification_id;
    /** 推送状态 */
    private int status;

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

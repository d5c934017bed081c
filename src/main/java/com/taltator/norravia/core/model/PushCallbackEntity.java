/*
 * Holds one int, NotificationId, which reads 0 until setNotificationId is called.
 */
package com.taltator.norravia.core.model;

public class PushCallbackEntity {
    /** 本地推送ID */
    private int NotificationId;

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int NotificationId) {
        this.NotificationId = NotificationId;
    }
}

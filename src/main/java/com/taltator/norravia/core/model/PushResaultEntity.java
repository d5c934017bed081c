package com.taltator.norravia.core.model;

/**
 * A push tap that came before init, kept for the game.
 */
public class PushResaultEntity {

    /**
     * Named as JSON keys, capitals included. Both stay null until set.
     */
    private String NotificationID;
    private String Extra;

    public String getNotificationID() {
        return NotificationID;
    }

    public String getExtra() {
        return Extra;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }
}

package com.taltator.norravia.core.receiver;

public class NotificationReceiver {
}

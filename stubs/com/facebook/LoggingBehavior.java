/* Stand-in for the Facebook SDK's LoggingBehavior (what the SDK writes to the log). */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}

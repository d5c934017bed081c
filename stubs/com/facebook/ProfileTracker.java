/* Stand-in for the Facebook SDK's ProfileTracker (declared by the callers, never started). */
package com.facebook;

public abstract class ProfileTracker {
}

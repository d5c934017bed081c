/*
 * Stand-in for Amazon IAP's UserDataResponse. Only named by the listener interface: the code never
 * asks for user data, so the stand-in never sends one.
 */
package com.amazon.device.iap.model;

public final class UserDataResponse {

    private UserDataResponse() {
    }
}

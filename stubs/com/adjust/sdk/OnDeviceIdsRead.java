/* Stand-in for Adjust's OnDeviceIdsRead (answer to Adjust.getGoogleAdId). */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}

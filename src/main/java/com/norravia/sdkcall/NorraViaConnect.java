/*
 * Declares a one-method callback that receives a single string on success.
 */
package com.norravia.sdkcall;

public class NorraViaConnect {
    public interface SDKInfoCallback {
        void onSuccess(String str);
    }
}

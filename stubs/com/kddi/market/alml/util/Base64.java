/* Stand-in for au Market ALML's Base64 util (decodes the app's public key and receipt signatures). */
package com.kddi.market.alml.util;

public class Base64 {

    /** @param flags as android.util.Base64's flags (2 is NO_WRAP) */
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}

/*
 * Stand-in for Google Play services' ProviderInstaller, which updates the app's TLS security
 * provider from Play services. Here the JVM's own TLS provider is the one in use, so there is
 * nothing to install.
 */
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {

    public static void installIfNeeded(Context context) {
    }
}

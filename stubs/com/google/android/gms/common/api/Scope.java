/* Stand-in for Google Play services' Scope (an OAuth scope asked for at sign-in). */
package com.google.android.gms.common.api;

import java.io.Serializable;

/**
 * Unlike the real Scope, two scopes with equal URIs are not equal here.
 */
public class Scope implements Serializable {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}

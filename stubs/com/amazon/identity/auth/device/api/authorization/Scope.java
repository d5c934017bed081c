/* Stand-in for Login with Amazon's Scope (what an authorization asks access to). */
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
    String getName();
}

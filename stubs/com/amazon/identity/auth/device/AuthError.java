/* Stand-in for Login with Amazon's AuthError (a failed authorization or profile call). */
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}

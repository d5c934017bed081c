/*
 * Stand-in for Google Sign-In's GoogleSignInOptions: what the app asks for at sign-in (an ID token
 * for its server client id, the e-mail address, scopes). Travels in the sign-in intent.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions implements Serializable {

    /**
     * This asks for no scopes, whereas Play services' DEFAULT_SIGN_IN asks for the user's id and
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, false, new ArrayList<>());
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, false,
            new ArrayList<>(Arrays.asList(new Scope("https://www.googleapis.com/auth/games_lite"))));

    final String serverClientId;
    final boolean requestEmail;
    final ArrayList<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail, ArrayList<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;
        private final ArrayList<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            requestEmail = options.requestEmail;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        /**
         * Scopes are kept in a list, so one asked for twice appears twice, whereas Play services
         * keeps them in a set.
         */
        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail, scopes);
        }
    }
}

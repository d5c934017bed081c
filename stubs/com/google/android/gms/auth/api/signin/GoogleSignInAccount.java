/*
 * Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user, built from the e-mail
 * address the user signed in with and the options the app asked for. The id is a number derived
 * from the address; the ID token (only when the app asked for one) is an unsigned JWT whose
 * claims name the app's server client id (aud), the id (sub) and the address.
 */
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class GoogleSignInAccount implements Serializable {

    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(GoogleSignInOptions options, String address) {
        id = Long.toString(UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        email = options.requestEmail ? address : null;
        idToken = options.serverClientId == null ? null : idToken(options.serverClientId, address);
    }

    private String idToken(String audience, String address) {
        try {
            JSONObject claims = new JSONObject().put("iss", "https://accounts.google.com")
                    .put("aud", audience).put("sub", id).put("email", address);
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            // Unlike a real Google ID token, which Google signs, this one is unsigned (alg none,
            // empty signature part).
            return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}

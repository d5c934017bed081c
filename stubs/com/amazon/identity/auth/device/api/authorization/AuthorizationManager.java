/*
 * Stand-in for Login with Amazon's AuthorizationManager. authorize starts the
 * AuthorizationActivity stand-in (the sign-in screen) from the request's context; when it closes,
 * the request context's listener hears onSuccess or onCancel on the main looper. getToken answers
 * the token of the last sign-in (a null token when nobody signed in).
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.ArrayList;

public final class AuthorizationManager {

    private static AuthorizeRequest pending;
    static volatile AuthorizeResult signedIn;

    private AuthorizationManager() {
    }

    public static void authorize(AuthorizeRequest request) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : request.scopes) {
            scopes.add(scope.getName());
        }
        pending = request;
        Context context = request.requestContext.getContext();
        context.startActivity(new Intent(context, AuthorizationActivity.class)
                .putStringArrayListExtra(AuthorizationActivity.EXTRA_SCOPES, scopes)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        AuthorizeResult result = signedIn != null ? signedIn : new AuthorizeResult(null, null);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
    }

    /** Called by the sign-in screen when it closes: a result, or null when the user cancelled. */
    static void onSignInClosed(AuthorizeResult result) {
        AuthorizeRequest request = pending;
        pending = null;
        if (result != null) {
            signedIn = result;
        }
        AuthorizeListener listener = request == null ? null : request.requestContext.getAuthorizeListener();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == null) {
                listener.onCancel(new AuthCancellation("The user cancelled the sign-in."));
            } else {
                listener.onSuccess(result);
            }
        });
    }
}

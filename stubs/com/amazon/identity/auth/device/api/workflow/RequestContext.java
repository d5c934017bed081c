/*
 * Stand-in for Login with Amazon's RequestContext: the context an authorization starts from and
 * the listener its result goes to. The stand-in delivers results as soon as the sign-in screen
 * closes, so onResume has nothing left to deliver.
 */
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {

    private final Context context;
    private AuthorizeListener authorizeListener;

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public void registerListener(AuthorizeListener listener) {
        authorizeListener = listener;
    }

    public void onResume() {
    }

    public Context getContext() {
        return context;
    }

    public AuthorizeListener getAuthorizeListener() {
        return authorizeListener;
    }
}

/*
 * Starts Login with Amazon and passes the resulting access token to PrimeHttpRqe.checkPrimeFaceID.
 * The constructor builds a request context from NorraVia's application context and registers one
 * listener on it. amazonLogin only starts authorization on that context, and the outcome arrives
 * later through that listener. Errors and cancellation are only logged.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.content.Context;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class AmazonPlugin {


    private RequestContext requestContext;
    private static AmazonPlugin instance;

    /**
     * Lazily creates the shared instance on the first call; the public constructor can still build
     * separate instances, each with its own request context and listener.
     */
    public static AmazonPlugin getInstance() {
        if (instance == null) {
            instance = new AmazonPlugin();
        }
        return instance;
    }

    /**
     * Needs NorraVia.instance to be set already, because the request context is built from its
     * application context.
     */
    public AmazonPlugin() {
        requestContext =
                RequestContext.create(NorraVia.instance.getApplicationContext());
        requestContext.registerListener(new AuthorizeListener() {
            /* Authorization was completed successfully. */
            @Override
            public void onSuccess(final AuthorizeResult result) {
                // A success callback without a token is logged as a failed login and no Prime
                // check is made.
                if (result.getAccessToken() != null) {
                    LogUtil.e("AccessToken:" + result.getAccessToken());
                    PrimeHttpRqe.getInstance().checkPrimeFaceID(result.getAccessToken());
                } else {
                    LogUtil.e("amazon: login failed");
                }
            }

            /* There was an error during the attempt to authorize the
             * application. */
            @Override
            public void onError(final AuthError ae) {
                LogUtil.e("RegisterListener Error:" + ae.getMessage());
            }

            /* Authorization was cancelled before it could be completed. */
            @Override
            public void onCancel(final AuthCancellation cancellation) {
                LogUtil.e("RegisterListener Cancel:" + cancellation.getDescription());
            }
        });
    }


    public void amazonLogin(Context context) {
        try {
            // Requests the profile, postal code and user id scopes; the result goes to the
            // listener registered in the constructor and is not returned here.
            final AuthorizeRequest authRequest = new AuthorizeRequest.Builder(requestContext)
                    .addScopes(ProfileScope.profile(), ProfileScope.postalCode(), ProfileScope.userId())
                    .build();
            AuthorizationManager.authorize(authRequest);
        } catch (Exception e) {
            // Exceptions from building or starting the request are only logged; no callback
            // reaches the caller.
            LogUtil.e("e:" + e.getMessage());
        }
    }

    public void onResume() {
        // Acts only when no request context exists; a context already created by the constructor
        // is neither replaced nor resumed here.
        if (requestContext == null) {
            requestContext = RequestContext.create(NorraVia.instance);
            requestContext.onResume();
        }
    }
}

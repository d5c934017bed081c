/*
 * Stand-in for Google Sign-In's GoogleSignIn entry point. getSignedInAccountFromIntent reads the
 * result intent of the SignInHubActivity stand-in (status and account extras) and remembers the
 * account as the last signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The context is ignored and the account is kept only in a static field for this process,
     * whereas Play services keeps it in stored preferences across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Status status = data == null ? null : (Status) data.getSerializableExtra(EXTRA_STATUS);
        if (status == null) {
            status = new Status(CommonStatusCodes.INTERNAL_ERROR, "No sign-in result.");
        }
        if (!status.isSuccess() || data.getSerializableExtra(EXTRA_ACCOUNT) == null) {
            return Tasks.forException(new ApiException(status));
        }
        lastSignedIn = (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        return Tasks.forResult(lastSignedIn);
    }
}

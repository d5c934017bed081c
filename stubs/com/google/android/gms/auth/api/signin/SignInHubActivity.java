/*
 * Stand-in for Google Sign-In's account chooser screen, started by
 * GoogleSignInClient.getSignInIntent(). It has no UI: whoever plays the user (a test or the host
 * example) puts the e-mail address to sign in with into the started intent as EXTRA_ACCOUNT and
 * builds this activity from it. It finishes at once with RESULT_OK and the account in its result
 * intent (read by GoogleSignIn.getSignedInAccountFromIntent), or, with no address, with
 * RESULT_CANCELED and status SIGN_IN_CANCELLED (the user backed out).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {

    /** The e-mail address the user picks. */
    public static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_OPTIONS = "options";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra(EXTRA_ACCOUNT);
        GoogleSignInOptions options = (GoogleSignInOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        Intent result = new Intent();
        if (TextUtils.isEmpty(address) || options == null) {
            result.putExtra(GoogleSignIn.EXTRA_STATUS,
                    new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "The user backed out."));
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra(GoogleSignIn.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS, null));
            result.putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount(options, address));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}

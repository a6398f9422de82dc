// Stand-in for Google Play services' Auth: Google Sign-In through a plain intent that the test or example answers; signs in nextAccount, or fails when none is set.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    /** Action of the sign-in intent; its extras carry what the options ask for. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    /** The account the next sign-in returns; null makes it fail. */
    public static GoogleSignInAccount nextAccount;

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SIGN_IN);
            GoogleSignInOptions options = (GoogleSignInOptions) client.apis.get(GOOGLE_SIGN_IN_API);
            if (options != null) {
                intent.putExtra("requestEmail", options.requestEmail);
                intent.putExtra("serverClientId", options.serverClientId);
            }
            return intent;
        }

        /** Reads the answer to the sign-in intent: the set account, or a failure without data or account. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(data == null ? null : nextAccount);
        }

        /** Answers with a result that holds no account. */
        public PendingResult<GoogleSignInResult> signOut(GoogleApiClient client) {
            // The real API answers with a Status, not a sign-in result.
            return new PendingResult<GoogleSignInResult>(new GoogleSignInResult(null));
        }
    }
}

/*
 * Runs Google sign-in for a caller and reports it as the activity result: RESULT_OK with name,
 * email and token extras, or one of the custom codes below. onCreate checks Google Play Services
 * and builds an auto-managed GoogleApiClient. onStart connects it, and onConnected or
 * onConnectionFailed then sign out, start the sign-in intent (request 9001) or launch a resolution
 * (request 9002). The shared signingIn flag keeps these callbacks from starting a second flow
 * while such a screen is in front. onActivityResult either sets a result and finishes or, after a
 * successful resolution, reconnects.
 */
package com.calrenor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calrenor.base.utils.SdkUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google 登录Activity
 */

public class LoginByGoogle extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;

    /**
     * Codes returned via setResult besides RESULT_OK: 2 for a cancelled sign-in screen, 3 for a
     * connection not established or resolved, 4 for sign-in without success, 5 for an account
     * lacking an email or ID token.
     */
    private final int cancelResultCode = 2;
    private final int connectFailedResultCode = 3;
    private final int signInFailedResultCode = 4;
    private final int noAccountResultCode = 5;

    /**
     * Set when the sign-in intent or a resolution is launched, and cleared when request 9002
     * returns or on failure paths. While it is set, onStart and onConnected do nothing and
     * onConnectionFailed ends with code 3.
     */
    boolean signingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoading(true);

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int errorCode = api.isGooglePlayServicesAvailable(this);

        // Without Play Services no client is built, so apiClient stays null and onStart returns
        // early; the library's error dialog is shown instead, with request code 10002.
        if (errorCode != ConnectionResult.SUCCESS) {

            Dialog dialog = api.getErrorDialog(this, errorCode, 10002);
            dialog.setOnDismissListener(new GoogleDismissListener(this));
            dialog.show();
        } else {

            // The web client ID comes from a string resource found by name; requestIdToken needs
            // it for getIdToken on the account to be filled in.
            int id = SdkUtils.getResourceIdByName("string", "default_web_client_id");
            String webClientId = getString(id);
            SdkUtils.logError("LoginByGoogle", "------onStart :" + webClientId);

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();

            // With this activity as the failure listener, enableAutoManage routes connection
            // failures to onConnectionFailed.
            apiClient = new GoogleApiClient.Builder(this)

                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (apiClient == null) return;
        // Returning from the sign-in or resolution screen calls onStart again, so the flag check
        // prevents a new flow; otherwise a disconnected client connects and a connected one is
        // signed out.
        if (!signingIn) {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            } else {
                signOut();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String tag = "LoginByGoogle";

        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                SdkUtils.logError(tag, "------onActivityResult1 : " + resultCode);
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                SdkUtils.logError(tag, "handleSignInResult:" + result.isSuccess());
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    SdkUtils.logError(tag, acct.getId() + "---" + acct.getDisplayName() + acct.getEmail());
                    // Success alone is not enough: for example, an account with an email but an
                    // empty ID token yields code 5 and no extras.
                    if (TextUtils.isEmpty(acct.getEmail()) || TextUtils.isEmpty(acct.getIdToken())) {
                        setResult(noAccountResultCode);
                    } else {
                        Intent resultData = new Intent();
                        // An empty display name falls back to the email, so the name and email
                        // extras are then equal.
                        resultData.putExtra("name", !TextUtils.isEmpty(acct.getDisplayName()) ? acct.getDisplayName() : acct.getEmail());
                        resultData.putExtra("email", acct.getEmail());
                        resultData.putExtra("token", acct.getIdToken());
                        setResult(RESULT_OK, resultData);
                    }
                } else {
                    setResult(signInFailedResultCode);
                }
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(cancelResultCode);
                finish();
            } else {
                SdkUtils.logError(tag, "------onActivityResult2 : " + resultCode);
                setResult(signInFailedResultCode);
                finish();
            }
        } else if (requestCode == 9002) {
            // The connection's resolution carries no sign-in result: once resolved, connecting
            // again leads on to the sign-in.
            signingIn = false;
            if (resultCode == RESULT_OK) {
                apiClient.connect();
            } else {
                setResult(connectFailedResultCode);
                finish();
            }
        }
    }

    /**
     * The flag is set before launching so the onStart that follows the sign-in screen does not
     * connect or sign out again.
     */
    final void startSignIn() {
        signingIn = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, 9001);
    }

    private void signOut() {
        if (apiClient != null && apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new GoogleResultCallback(this));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // signingIn is set only after the resolution launch succeeds; a launch that throws ends
        // with code 3.
        if (!signingIn) {
            if (connectionResult.hasResolution()) {
                SdkUtils.logError("LoginByGoogle", connectionResult.getErrorCode() + "\n" + connectionResult.getErrorMessage() + "\n" + connectionResult.toString());
                try {
                    connectionResult.startResolutionForResult(this, 9002);
                    signingIn = true;
                } catch (IntentSender.SendIntentException e) {
                    signingIn = false;
                    setResult(connectFailedResultCode);
                    finish();
                }
            } else if (connectionResult.getErrorCode() == 2) {

                // Error code 2 without a resolution shows the Play Services error dialog and
                // leaves the activity open; GoogleErrorDismissListener receives the dismissal.
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                Dialog dialog = api.getErrorDialog(this, connectionResult.getErrorCode(), 10002);
                dialog.setOnDismissListener(new GoogleErrorDismissListener(this));
                dialog.show();
            } else {
                signingIn = false;
                showLoading(false);
                setResult(connectFailedResultCode);
                finish();
            }
        } else {
            signingIn = false;
            showLoading(false);
            setResult(connectFailedResultCode);
            finish();
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A connected client goes to signOut, whose outcome is handled by GoogleResultCallback;
        // startSignIn is reached here only if the client is absent or reports not connected.
        if (!signingIn) {
            if (apiClient == null || !apiClient.isConnected()) {
                startSignIn();
            } else {
                signOut();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

}

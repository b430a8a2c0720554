/*
 * Drives Google sign-in for the login fragment. The constructor builds a GoogleSignInClient that
 * asks for an ID token and email. launchSignInIntent starts the sign-in screen through the
 * fragment. onSignInResult turns the returned intent into a SignupRequest tagged "gplus" and
 * passes it to the fragment's finishSignup. Expired accounts are signed out, and failures are
 * logged, reported and shown as a toast; in those cases no signup is sent.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.jalnevan.R;
import com.jalnevan.model.http.SignupRequest;
import com.jalnevan.smalltalk.fragment.UserLoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.ErrorReporter;

/**
 * handler to sign in and sign out google account.
 * also handle results returned by implicit intent
 * <p>
 */

public class GoogleLoginHandler {
    public final GoogleSignInClient mGoogleSignInClient;
    public UserLoginFragment fragment;
    /**
     * Read by isConnectionFailed; onSignInResult clears it after a successful signup.
     */
    public ConnectionResult connectionResult;

    public GoogleLoginHandler(UserLoginFragment fragment) {
        this.fragment = fragment;
        GoogleSignInOptions gso =  buildSignInOptions();
        // requireActivity throws IllegalStateException if the fragment is not attached yet, so the
        // handler must be built after attachment.
        mGoogleSignInClient = GoogleSignIn.getClient(fragment.requireActivity(), gso);

    }

    public final GoogleSignInOptions buildSignInOptions(){
        // The client ID comes from string resources; requestIdToken makes the returned account
        // carry an ID token for that client.
        String idToken = fragment.getString(R.string.id_token);
        GoogleSignInOptions.Builder builder;
        builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(idToken);
        builder.requestEmail();
        return builder.build();
    }

    public boolean isConnectionFailed(){
        // A null stored result counts as not failed.
        return connectionResult != null && !connectionResult.isSuccess();
    }

    public void launchSignInIntent(){
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result returns to the fragment's onActivityResult under request code 13, and
        // onSignInResult expects the intent delivered there.
        fragment.startActivityForResult(signInIntent, 13);
    }

    public void onSignInResult(Intent data){

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // When isExpired() is true the account is signed out and the user is asked to retry. No signup
            // request is sent.
            if(account != null && account.isExpired()){
                // The toast is shown only once sign-out completes, from the completion callback.
                mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        ToastUtils.showToast(fragment.requireContext(), "Token expired, please try again");
                    }
                });
            }else if(account != null){
                // The third argument is null, and the account's ID token fills the token slot.
                SignupRequest request = new SignupRequest(account.getDisplayName(), account.getEmail(),
                        null, account.getId(), account.getIdToken(), "gplus");
                Uri profilePhoto = account.getPhotoUrl();
                // An account without a photo leaves profilePhoto null.
                request.profilePhoto = profilePhoto != null ? profilePhoto.toString() : null;
                fragment.finishSignup(request);
                this.connectionResult = null;

            }else{
                ToastUtils.showToast(fragment.requireContext(), "Login failed, please try again");
            }

        } catch (ApiException e) {
            // The exception goes to both the local log and the error reporter, and the user sees
            // the same message as for a null account.
            AppLog.logError(e);
            ErrorReporter.INSTANCE.logException(e);
            ToastUtils.showToast(fragment.requireContext(), "Login failed, please try again");
        }
    }
}

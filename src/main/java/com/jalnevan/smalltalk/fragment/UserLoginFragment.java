/*
 * Hosts the login screen with Facebook and Google sign-in, and sends a finished signup request to
 * the signup API. The host activity must implement LoginCallback, which onAttach enforces.
 * onCreate builds the login handlers and the Facebook CallbackManager and registers with the bus,
 * and onDestroy unregisters. Sign-in activity results arrive in onActivityResult: they go to the
 * CallbackManager, and code 13 also goes to the Google handler. finishSignup clears the back
 * stack, reports that login has started, and then requestProfile makes the signup call. On success
 * the returned profile is saved and the activity finishes with RESULT_OK.
 */
package com.jalnevan.smalltalk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnevan.R;
import com.jalnevan.model.http.SignupRequest;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.view.BangiTextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import app.login.FacebookLoginHandler;
import app.login.GoogleLoginHandler;
import app.smalltalk.api.SmalltalkApi;
import app.media.BusHelper;
import app.ui.ToastUtils;
import app.util.BanglaTextHelper;
import app.util.NetworkUtils;
import app.util.SessionUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the log tag for signup errors.
     */
    public static final String TAG = UserLoginFragment.class.getName();

    /**
     * Set in onAttach, which runs before onResume and before any signup response reads it.
     */
    public LoginCallback callback;

    /**
     * Created in onCreate, which runs before onCreateView registers the Facebook callback on it.
     */
    public CallbackManager callbackManager;

    public GoogleLoginHandler googleLoginHandler;

    /**
     * Kept as a field because onClick recognises the button by reference equality.
     */
    public SignInButton googleLoginButton;
    public FacebookLoginHandler facebookLoginHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results come back here (setFragment(this)); the callback manager fires the
        // FacebookCallback. Only results for request code 13 are handed to the Google handler.
        // All results still reach super.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Code 13 carries the Google sign-in result.
        if (requestCode == 13) {
            googleLoginHandler.onSignInResult(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (LoginCallback) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the interface the host activity is missing.
            throw new ClassCastException("Login activity must implement LoginCallback interface");
        }
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so no sign-in starts while offline. Only the Google
        // button uses this listener.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showError(getActivity(), R.string.no_net_connection_msg);
            return;
        }

        if (v == googleLoginButton) {
            googleLoginHandler.launchSignInIntent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookLoginHandler = new FacebookLoginHandler(this);
        callbackManager = CallbackManager.Factory.create();
        googleLoginHandler = new GoogleLoginHandler(this);
        BusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_login, container, false);
        LoginButton fbLoginButton = (LoginButton) view.findViewById(R.id.facebook_login);
        // Asks for email read permission. setFragment(this) routes the login result to this
        // fragment's onActivityResult rather than the activity's.
        fbLoginButton.setReadPermissions(FacebookLoginHandler.emailPermission);
        fbLoginButton.setFragment(this);

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only success is forwarded. Cancel and error give the user no feedback.
                facebookLoginHandler.onLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // Set the dimensions of the sign-in button.
        googleLoginButton = (SignInButton) view.findViewById(R.id.google_login);
        googleLoginButton.setSize(SignInButton.SIZE_STANDARD);
        googleLoginButton.setOnClickListener(this);

        BangiTextView signupHead = (BangiTextView) view.findViewById(R.id.signup_head_text);
        signupHead.setText(BanglaTextHelper.convert(getString(R.string.signup_header)));

        BangiTextView reasonHead = (BangiTextView) view.findViewById(R.id.signup_reason);
        reasonHead.setText(BanglaTextHelper.convert(getString(R.string.signup_reson_header)));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusHelper.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 12 is the account permission request. grantResults can be empty when the request is
        // interrupted, hence the length check. A grant restarts Google sign-in.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googleLoginHandler.launchSignInIntent();
            } else {
                ToastUtils.showMessage(getActivity(), "You need to grant account permission to login");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the Google handler reports a failed connection, the host is told login has started.
        if (googleLoginHandler.isConnectionFailed()) {
            callback.onLoginStateChanged(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Finishes the signup process: clears the back stack, notifies the parent activity
     * that login has started and sends the signup request.
     */
    public void finishSignup(final SignupRequest request) {
        FragmentManager fm = getFragmentManager();
        // The count is read once, before the loop, and each popBackStack removes one entry when it
        // runs. For example, three entries lead to three pops and an empty stack.
        for (int i = 0, count = fm.getBackStackEntryCount(); i < count; i++) {
            fm.popBackStack();
        }
        // The host is told login started before the request. Every outcome below reports false.
        callback.onLoginStateChanged(true);
        requestProfile(request);
    }

    public final void requestProfile(final SignupRequest request) {
        // The call runs on the io scheduler and its results come back on the main thread, so the
        // callbacks below may touch views and the activity.
        SmalltalkApi.signup(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserProfile>() {
                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, t.getMessage(), t);
                        Activity activity = getActivity();
                        // The fragment may be detached by the time the response arrives. In that
                        // case nothing is reported and no toast is shown.
                        if (activity != null) {
                            callback.onLoginStateChanged(false);
                            ToastUtils.showError(getActivity(), R.string.signup_failed);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        String requestPhotoUrl = request.profilePhoto;
                        // A non-null photo URL from the request replaces the one the server
                        // returned.
                        if (requestPhotoUrl != null) {
                            userProfile.profilePhotoUrl = requestPhotoUrl;
                        }

                        if (SessionUtil.saveProfile(userProfile)) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                callback.onLoginStateChanged(false);
                                ToastUtils.showSuccess(activity, R.string.signup_successfull);
                                // RESULT_OK tells whoever started this activity that signup
                                // succeeded.
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        } else {
                            // On a failed save the activity stays open, and the login ends as a
                            // failed signup.
                            Log.e(TAG, "Something went wrong in saving profile to file system");
                            Activity activity = getActivity();
                            if (activity != null) {
                                callback.onLoginStateChanged(false);
                                ToastUtils.showError(activity, R.string.signup_failed);
                            }
                        }
                    }
                });
    }

    /**
     * This must be implemented by parent activity. This is how fragment communicates login
     * status to activity for further action.
     */
    public interface LoginCallback {
        /**
         * true when a login attempt begins, false when it ends with success or failure.
         */
        void onLoginStateChanged(boolean isLoginStart);
    }
}

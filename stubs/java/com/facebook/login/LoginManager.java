// Stand-in for the Facebook SDK's LoginManager: starts the stand-in login screen for a fragment,
// turns its activity result into the login callback, and forgets the logged-in token on logout.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** Request code of the login screen. */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;
    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(fragment.requireContext(), FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            // Failures become onCancel and never onError, unlike the SDK; the token is kept only
            // in this object, not set as AccessToken's current token as the SDK does.
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("facebook.id") != null) {
                currentAccessToken = new AccessToken(data.getStringExtra("facebook.token"), data.getStringExtra("facebook.id"));
                callback.onSuccess(new LoginResult(currentAccessToken));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}

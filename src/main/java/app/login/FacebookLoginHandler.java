/*
 * Turns a finished Facebook login into an app signup. It asks the Graph API for the signed-in
 * user's id, name, picture and email, then builds a SignupRequest tagged "facebook" from the reply
 * and the login's access token. The request goes to the login fragment, and after that the SDK
 * session is logged out. The profile request runs asynchronously, so the fragment is reached
 * later, from inside the request's callback.
 */
package app.login;

import android.os.Bundle;

import com.jalnevan.model.http.SignupRequest;
import com.jalnevan.smalltalk.fragment.UserLoginFragment;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

/**
 * handler when facebook sign in clicked
 * <p>
 */

public class FacebookLoginHandler {


    public UserLoginFragment fragment;
    public static String emailPermission = "email";

    public FacebookLoginHandler(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoginResult(final LoginResult loginResult){

        GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object means the Graph request returned no user data; no signup is
                // submitted and nothing further happens.
                if(object != null){
                    // optString returns an empty string for a missing key, so a reply without
                    // email submits an empty email.
                    String fullName = object.optString("name");
                    String email = object.optString("email");
                    String userId = object.optString("id");
                    submitSignup(fullName, email, userId, loginResult.getAccessToken().getToken());

                }
            }
        });
        Bundle parameters = new Bundle();
        // Names the profile fields the reply should carry; the callback reads name, email and id
        // from them.
        parameters.putString("fields", "id,name,picture,email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    public final void submitSignup(String fullName, String email, String userId, String token){
        SignupRequest request = new SignupRequest(fullName, email, null, userId, token, "facebook");
        fragment.finishSignup(request);
        // The SDK session ends right after the handoff, so the token survives only inside the
        // submitted request.
        LoginManager.getInstance().logOut();
    }


}

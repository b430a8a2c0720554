// Stand-in for the Facebook SDK's GraphRequest: only the "me" request. It answers with the fields
// asked for of the stand-in's account (internal.StandInAccount) when the token belongs to that
// account, else with no object; the callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.StandInAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The answer is built from the account file, not fetched from the Graph API as in the SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = readMe();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject readMe() {
        Properties account = StandInAccount.load();
        String id = account.getProperty("facebook.id");
        // A missing or foreign token gives a null object and no error, unlike the SDK, whose
        // response then reports one.
        if (id == null || accessToken == null || !id.equals(accessToken.getUserId())) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String value = account.getProperty("facebook." + field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}

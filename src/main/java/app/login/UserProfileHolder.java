/*
 * Lazily creates one shared holder and caches the user's profile in a static field, loading it
 * from the session on the first getProfile call. Later calls return the cached object, and a null
 * load is retried on the next call.
 */
package app.login;

import com.jalnevan.smalltalk.model.UserProfile;

import app.util.SessionUtil;

public class UserProfileHolder {
    public static UserProfileHolder instance;
    public static UserProfile profile;

    public static UserProfileHolder getInstance() {
        if(instance == null){
            instance = new UserProfileHolder();
        }
        return instance;
    }

    public UserProfile getProfile() {
        if(profile == null){
            profile = SessionUtil.getProfile();
        }
        return profile;
    }
}

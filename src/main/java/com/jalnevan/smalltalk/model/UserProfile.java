/*
 * Signed-in user's account data, read by Jackson from name, user_id, email, profile_photo_url and
 * access_token through the annotated constructor.
 */
package com.jalnevan.smalltalk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfile {
    public final String name;
    public final String userId;
    public final String email;
    /**
     * Unlike the other fields this is not final, so the photo address can be replaced after
     * construction.
     */
    public String profilePhotoUrl;
    public final String accessToken;

    @JsonCreator
    public UserProfile(@JsonProperty("name") String name,
                       @JsonProperty("user_id") String userId,
                       @JsonProperty("email") String email,
                       @JsonProperty("profile_photo_url") String profilePhotoUrl,
                       @JsonProperty("access_token") String accessToken) {
        this.name = name;
        this.userId = userId;
        this.email = email;
        this.profilePhotoUrl = profilePhotoUrl;
        this.accessToken = accessToken;
    }
}

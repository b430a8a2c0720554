/*
 * Carries a provider sign-in's name, email, photo, user id, access token and provider name as one
 * signup payload. Every field is fixed at construction except profilePhoto, which can be replaced
 * afterward.
 */
package com.jalnevan.model.http;

/**
 * What a provider login (Facebook or Google) hands to the comments server's signup.
 */
public class SignupRequest {
    public final String name;
    public final String email;
    public String profilePhoto;
    public final String userId;
    public final String accessToken;
    public final String provider;

    public SignupRequest(String name, String email, String profilePhoto, String userId,
                         String accessToken, String provider) {
        this.name = name;
        this.email = email;
        this.profilePhoto = profilePhoto;
        this.userId = userId;
        this.accessToken = accessToken;
        this.provider = provider;
    }
}

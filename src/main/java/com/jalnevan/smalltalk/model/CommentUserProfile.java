/*
 * Commenter's display name and avatar image address, read by Jackson from display_name and avatar;
 * CommentView loads the avatar and shows the name.
 */
package com.jalnevan.smalltalk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentUserProfile {
    public final String displayName;
    public final String avatar;

    @JsonCreator
    public CommentUserProfile(@JsonProperty("display_name") String displayName,
                              @JsonProperty("avatar") String avatar) {
        this.displayName = displayName;
        this.avatar = avatar;
    }
}

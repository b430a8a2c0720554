/*
 * Serializable comment record that Jackson fills through its annotated constructor. It carries the
 * poster's profile, the name of the person it answers and nested replies of the same type.
 * isVisible decides whether the text may be shown.
 */
package com.jalnevan.smalltalk.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Comment implements Serializable {
    public final Date date;
    public final String id;
    public final String commentText;
    public final String commentAudioUrl;
    public final String visibility;
    public final int recommendationCount;
    public final CommentUserProfile userProfile;
    /**
     * Read from the reply_to field and null when that field is absent; CommentView uses null to
     * pick the top-level layout instead of the indented reply layout.
     */
    public final ReplyDetails replyDetails;
    public final List<Comment> replies;

    public Comment(@JsonProperty("date") Date date,
                   @JsonProperty("id") String id,
                   @JsonProperty("comment_text") String commentText,
                   @JsonProperty("comment_audio_url") String commentAudioUrl,
                   @JsonProperty("visibility") String visibility,
                   @JsonProperty("recommendation_count") int recommendationCount,
                   @JsonProperty("user_profile") CommentUserProfile userProfile,
                   @JsonProperty("reply_to") ReplyDetails replyDetails,
                   @JsonProperty("replies") List<Comment> replies) {
        this.date = date;
        this.id = id;
        this.commentText = commentText;
        this.commentAudioUrl = commentAudioUrl;
        this.visibility = visibility;
        this.recommendationCount = recommendationCount;
        this.userProfile = userProfile;
        this.replyDetails = replyDetails;
        this.replies = replies;
    }

    /**
     * Visible when visibility is null or empty, or exactly "ok"; any other value hides the text
     * and the recommend control.
     */
    public boolean isVisible() {
        return TextUtils.isEmpty(visibility) || visibility.equals("ok");
    }
}

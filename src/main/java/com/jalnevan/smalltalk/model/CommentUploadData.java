/*
 * Serializable bundle for posting a comment: page addresses, the id it replies to, its text and an
 * audio file path, with an upload URL set afterwards.
 */
package com.jalnevan.smalltalk.model;

import java.io.Serializable;

public class CommentUploadData implements Serializable {
    public final String url;
    public final String hashUrl;
    public final String replyToId;
    public final String commentText;
    public final String commentAudioFile;
    /**
     * The only mutable field; it stays null until setUploadUrl is called.
     */
    public String uploadUrl;

    public CommentUploadData(String url, String hashUrl, String replyToId, String commentText, String commentAudioFile) {
        this.url = url;
        this.hashUrl = hashUrl;
        this.replyToId = replyToId;
        this.commentText = commentText;
        this.commentAudioFile = commentAudioFile;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}

/*
 * Shared lookups for the comment tests. feed reads the current first page of an article's
 * comments, in ascending order, straight from the server. find then searches a comment list for an
 * exact text.
 */
package com.jalnevan.comments;

import com.jalnevan.smalltalk.model.Comment;
import com.jalnevan.smalltalk.model.CommentCollection;

import java.util.List;

import app.smalltalk.api.SmalltalkApi;

/** Helpers of the comments tests. */
final class Comments {

    private Comments() {
    }

    /** The feed of an article as the server serves it now. */
    static CommentCollection feed(String hashUrl) {
        return SmalltalkApi.getCommentFeed(hashUrl, "1", null, "asc").toBlocking().first();
    }

    /**
     * Depth-first: each comment is checked before its replies, and the first match wins. It
     * returns null when nothing matches, and skips comments whose replies are null.
     */
    static Comment find(List<Comment> comments, String text) {
        for (Comment comment : comments) {
            if (text.equals(comment.commentText)) {
                return comment;
            }
            Comment reply = comment.replies == null ? null : find(comment.replies, text);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }
}

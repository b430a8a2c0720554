/*
 * One page of comments as Jackson reads it through the @JsonCreator constructor: the page number,
 * whether more pages follow, a total count, and the comments of this page with a title and
 * timestamp.
 */
package com.jalnevan.smalltalk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class CommentCollection {
    public final Date timeStamp;
    public final String title;
    public final int currentPage;
    public final boolean hasMore;
    /**
     * Read from comment_count separately from comments, so nothing here makes it equal
     * comments.size().
     */
    public final int commentCount;
    public final List<Comment> comments;

    @JsonCreator
    public CommentCollection(@JsonProperty("time_stamp") Date timeStamp,
                             @JsonProperty("title") String title,
                             @JsonProperty("current_page") int currentPage,
                             @JsonProperty("has_more") boolean hasMore,
                             @JsonProperty("comment_count") int commentCount,
                             @JsonProperty("comments") List<Comment> comments) {
        this.timeStamp = timeStamp;
        this.title = title;
        this.currentPage = currentPage;
        this.hasMore = hasMore;
        this.commentCount = commentCount;
        this.comments = comments;
    }
}

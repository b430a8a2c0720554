/*
 * Root of a cricket match payload, gathering the teams, live score, match details, an update feed
 * URL and a web URL bound from JSON.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CricketContent implements Serializable {

    public CricketContent(
            @JsonProperty("team") CricketTeam[] teams,
            @JsonProperty("live_score") CricketLiveScore liveScore,
            @JsonProperty("match") CricketMatch match,
            @JsonProperty("update_feed_url") String updateFeedUrl,
            @JsonProperty("web_url") String webUrl) {
        this.liveScore = liveScore;
        this.teams = teams;
        this.match = match;
        this.updateFeedUrl = updateFeedUrl;
        this.webUrl = webUrl;
    }

    public final CricketLiveScore liveScore;
    /**
     * Filled from the singular JSON key team, which carries an array of teams.
     */
    public final CricketTeam[] teams;
    public final CricketMatch match;
    public final String updateFeedUrl;
    public final String webUrl;
}

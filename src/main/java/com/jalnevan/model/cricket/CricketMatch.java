/*
 * Serializable match header bound from JSON: the two team names, match type and title, status type
 * and description, a preformatted date string, ground and live status.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CricketMatch implements Serializable {

    /**
     * Every value, including the date, is kept as text; no parsing or checking happens here, so
     * display code receives exactly what the feed sent and nulls for missing keys.
     */
    public CricketMatch(
            @JsonProperty("team1") String team1,
            @JsonProperty("team2") String team2,
            @JsonProperty("type") String matchType,
            @JsonProperty("title") String matchTitle,
            @JsonProperty("status_type") String statusType,
            @JsonProperty("status_description") String statusDescription,
            @JsonProperty("date_string") String matchDateString,
            @JsonProperty("ground_name") String groundName,
            @JsonProperty("live_status") String liveStatus
    ) {

        this.groundName = groundName;
        this.team1 = team1;
        this.team2 = team2;
        this.matchType = matchType;
        this.matchTitle = matchTitle;
        this.statusType = statusType;
        this.statusDescription = statusDescription;
        this.matchDateString = matchDateString;
        this.liveStatus = liveStatus;
    }

    public final String groundName;
    public final String team1;
    public final String team2;
    public final String matchType;
    public final String matchTitle;
    public final String statusType;
    public final String statusDescription;
    /**
     * Already a display string, not a date object.
     */
    public final String matchDateString;
    public final String liveStatus;
}

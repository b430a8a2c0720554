/*
 * Serializable snapshot of one bowler in a live cricket score, bound from JSON with overs,
 * wickets, runs and maidens kept as raw strings.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class BowlingInfo implements Serializable {

    public BowlingInfo(
            @JsonProperty("name") String playerName,
            @JsonProperty("short_name") String playerShortName,
            @JsonProperty("profile_photo_url") String playerPhotoUrl,
            @JsonProperty("current_bowler") boolean currentBowler,
            @JsonProperty("overs") String overs,
            @JsonProperty("wickets") String wickets,
            @JsonProperty("runs") String runs,
            @JsonProperty("maidens") String maidens
    ) {
        this.currentBowler = currentBowler;
        this.playerName = playerName;
        this.playerShortName = playerShortName;
        this.playerPhotoUrl = playerPhotoUrl;
        this.overs = overs;
        this.wickets = wickets;
        this.runs = runs;
        this.maidens = maidens;
    }

    /**
     * Bound from current_bowler and false when the key is absent; nothing here ensures exactly one
     * bowler in a list is flagged.
     */
    public final boolean currentBowler;
    public final String playerName;
    public final String playerShortName;
    public final String playerPhotoUrl;
    /**
     * Overs stays text, so any formatting the feed uses passes through unchanged.
     */
    public final String overs;
    public final String wickets;
    public final String runs;
    public final String maidens;
}

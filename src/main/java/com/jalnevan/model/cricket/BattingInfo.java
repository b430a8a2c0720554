/*
 * Serializable snapshot of one batter in a live cricket score, bound from JSON; all figures stay
 * strings exactly as the feed delivers them.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class BattingInfo implements Serializable {

    /**
     * Runs, fours, sixes, strike rate and balls faced are not parsed here, so callers doing
     * arithmetic must convert them and cope with null or non-numeric text.
     */
    public BattingInfo(
            @JsonProperty("name") String playerName,
            @JsonProperty("short_name") String playerShortName,
            @JsonProperty("profile_photo_url") String playerPhotoUrl,
            @JsonProperty("striker") boolean isStriker,
            @JsonProperty("runs") String runs,
            @JsonProperty("fours") String fours,
            @JsonProperty("sixes") String sixes,
            @JsonProperty("strike_rate") String strikeRate,
            @JsonProperty("balls_faced") String ballsFaced
    ) {
        this.fours = fours;
        this.playerName = playerName;
        this.playerShortName = playerShortName;
        this.playerPhotoUrl = playerPhotoUrl;
        this.isStriker = isStriker;
        this.runs = runs;
        this.sixes = sixes;
        this.strikeRate = strikeRate;
        this.ballsFaced = ballsFaced;
    }

    public final String ballsFaced;
    public final String fours;
    public final String playerName;
    public final String playerShortName;
    public final String playerPhotoUrl;
    /**
     * Bound from the striker key; Jackson leaves it false when the key is absent.
     */
    public final boolean isStriker;
    public final String runs;
    public final String sixes;
    public final String strikeRate;
}

/*
 * Current batting and bowling lines for a match plus any break text, bound from JSON keys batting,
 * bowling and break.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CricketLiveScore implements Serializable {

    public CricketLiveScore(
            @JsonProperty("batting") BattingInfo[] battingInfo,
            @JsonProperty("bowling") BowlingInfo[] bowlingInfo,
            @JsonProperty("break") String breakInfo) {
        this.battingInfo = battingInfo;
        this.bowlingInfo = bowlingInfo;
        this.breakInfo = breakInfo;
    }

    public final BattingInfo[] battingInfo;
    public final BowlingInfo[] bowlingInfo;
    /**
     * Null when the feed sends no break key.
     */
    public final String breakInfo;
}

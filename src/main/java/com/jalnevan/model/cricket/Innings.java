/*
 * One innings line for a team, with overs, runs, wickets and an event name, all kept as strings
 * from JSON.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Innings implements Serializable {
    public Innings(
            @JsonProperty("overs") String overs,
            @JsonProperty("runs") String runs,
            @JsonProperty("wickets") String wickets,
            @JsonProperty("event_name") String eventName
    ) {
        this.overs = overs;
        this.runs = runs;
        this.wickets = wickets;
        this.eventName = eventName;
    }

    /**
     * Kept as text, so no numeric range or format is enforced.
     */
    public final String overs;
    public final String runs;
    public final String wickets;
    public final String eventName;
}

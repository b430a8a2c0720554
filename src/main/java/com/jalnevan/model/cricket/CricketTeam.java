/*
 * Serializable team entry for a cricket match, bound from JSON, carrying identity, logo, names,
 * its innings and whether it is batting now.
 */
package com.jalnevan.model.cricket;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CricketTeam implements Serializable {

    public CricketTeam(@JsonProperty("id") String teamId,
                       @JsonProperty("logo_url") String teamLogo,
                       @JsonProperty("name") String teamName,
                       @JsonProperty("short_name") String teamShortName,
                       @JsonProperty("innings") Innings[] innings,
                       @JsonProperty("batting_now") boolean isBatting) {
        this.innings = innings;
        this.teamId = teamId;
        this.teamLogo = teamLogo;
        this.teamName = teamName;
        this.teamShortName = teamShortName;
        this.isBatting = isBatting;
    }

    /**
     * Innings array as received; null when the innings key is missing.
     */
    public final Innings[] innings;
    public final String teamId;
    public final String teamLogo;
    public final String teamName;
    public final String teamShortName;
    /**
     * From batting_now; defaults to false when the key is absent.
     */
    public final boolean isBatting;
}

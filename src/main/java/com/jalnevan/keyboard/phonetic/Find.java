/*
 * Wraps the list of match conditions that the JSON key "match" fills for a rule.
 */
package com.jalnevan.keyboard.phonetic;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Find {

    @JsonProperty("match")
    public List<Match> matches;

    public List<Match> getMatches() {
        return matches;
    }

}

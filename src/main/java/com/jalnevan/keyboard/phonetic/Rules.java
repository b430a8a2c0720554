/*
 * Jackson fills the list from the JSON key "rule"; when the key is absent, the empty list set here
 * remains.
 */
package com.jalnevan.keyboard.phonetic;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a pattern, read from {"rule": [...]} like Find's {"match": [...]}.
 */
public class Rules {

    @JsonProperty("rule")
    public List<Rule> rules = new ArrayList<>();

    public List<Rule> getRules() {
        return rules;
    }
}

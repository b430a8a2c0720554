/*
 * One conditional replacement inside a pattern. It pairs the match conditions, wrapped in a Find
 * under the JSON key "find", with a replacement string. getReplace returns "" for a null or empty
 * replacement. addMatch and getMatches both go through the Find created in the constructor.
 */
package com.jalnevan.keyboard.phonetic;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public class Rule {

    @JsonProperty("find")
    public Find find;

    @JsonProperty("replace")
    public String replace;

    public Rule() {
        find = new Find();
    }

    @JsonIgnore
    public void addMatch(Match match) {
        find.getMatches().add(match);
    }

    @JsonIgnore
    public List<Match> getMatches() {
        return find.getMatches();
    }

    @JsonIgnore
    public String getReplace() {
        if (TextUtils.isEmpty(replace)) {
            replace = "";
        }
        return replace;
    }

    @JsonIgnore
    public void setReplace(String replace) {
        this.replace = replace;
    }

}

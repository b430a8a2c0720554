/*
 * One find/replace entry of the phonetic table, with its conditional rules kept in a Rules object.
 * The constructor creates that object up front, so addRule and getRules never start from a null
 * holder. getReplace turns a missing replacement into "". The ordering puts longer find strings
 * first, so in a sorted list a key comes before any shorter key that is its prefix.
 */
package com.jalnevan.keyboard.phonetic;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings("unused")
public class Pattern implements Comparable<Pattern> {

    @JsonProperty("find")
    public String find;
    @JsonProperty("replace")
    public String replace;
    @JsonProperty("rules")
    public Rules rules;

    public Pattern() {
        rules = new Rules();
    }

    @JsonIgnore
    public void addRule(Rule rule) {
        rules.getRules().add(rule);
    }

    @JsonIgnore
    public String getFind() {
        return find;
    }

    @JsonIgnore
    public String getReplace() {
        if (TextUtils.isEmpty(replace)) {
            replace = "";
        }
        return replace;
    }

    @JsonIgnore
    public List<Rule> getRules() {
        return rules.getRules();
    }

    @JsonIgnore
    public void setFind(String find) {
        this.find = find;
    }

    @JsonIgnore
    public void setReplace(String replace) {
        this.replace = replace;
    }

    // Longer patterns sort first; equal lengths sort alphabetically
    @JsonIgnore
    @Override
    public int compareTo(Pattern pattern) {
        // Requires find to be non-null on both patterns. Example: comparing "k" with "kh" gives 1
        // < 2 and returns 1, so "k" sorts after "kh". Comparing "ka" with "kh" falls to
        // String.compareTo, which puts "ka" first.
        if (find.length() < pattern.getFind().length()) {
            return 1;
        } else if (find.length() == pattern.getFind().length()) {
            return find.compareTo(pattern.getFind());
        } else {
            return -1;
        }

    }
}

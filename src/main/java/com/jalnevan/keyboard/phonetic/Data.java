/*
 * Holds the phonetic keyboard's table as read from JSON: three strings named vowel, consonant and
 * casesensitive, plus a list of find/replace patterns. The constructor starts every field as an
 * empty string or an empty list rather than null. Keys missing from the JSON therefore still read
 * as empty, and addPattern always has a list to append to.
 */
package com.jalnevan.keyboard.phonetic;

import java.util.ArrayList;
import java.util.List;

public class Data {

    public String vowel;
    public String consonant;
    public String casesensitive;
    public List<Pattern> patterns;

    public Data() {
        vowel = "";
        consonant = "";
        casesensitive = "";
        patterns = new ArrayList<>();
    }

    public String getCasesensitive() {
        return casesensitive;
    }

    public String getConsonant() {
        return consonant;
    }

    public List<Pattern> getPatterns() {
        return patterns;
    }

    public String getVowel() {
        return vowel;
    }

    public void setCasesensitive(String casesensitive) {
        this.casesensitive = casesensitive;
    }

    public void setConsonant(String consonant) {
        this.consonant = consonant;
    }

    public void setVowel(String vowel) {
        this.vowel = vowel;
    }

    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

}

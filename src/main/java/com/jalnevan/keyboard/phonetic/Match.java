/*
 * Describes one condition of a phonetic rule: a scope, a type and a text, all read from JSON. A
 * scope written with a leading '!' is stored without the mark and sets negative instead. getText
 * turns a null or empty text into "", so callers can compare it without a null check.
 */
package com.jalnevan.keyboard.phonetic;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class Match {

    @JsonProperty("scope")
    public String scope;
    @JsonProperty("type")
    public String type;
    @JsonProperty("text")
    public String text;
    public boolean negative;

    public Match() {
        negative = false;
    }

    public String getScope() {
        return scope;
    }

    public String getText() {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isNegative() {
        return negative;
    }

    /**
     * Jackson routes the "scope" key through this setter. The scope must be non-empty because
     * charAt(0) is read unconditionally. For example, "!x" is stored as "x" with negative true,
     * and a later call never sets negative back to false.
     */
    public void setScope(String scope) {
        // A leading '!' marks a negated scope
        if (scope.charAt(0) == '!') {
            negative = true;
            scope = scope.substring(1);
        }

        this.scope = scope;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String text) {
        this.text = text;
    }

}

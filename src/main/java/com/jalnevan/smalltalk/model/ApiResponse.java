/*
 * Immutable holder for a server reply that Jackson builds from the result, message and extra_data
 * JSON fields; isOk reads the result string to decide success.
 */
package com.jalnevan.smalltalk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiResponse {
    public final String result;
    public final String message;
    public final String extraData;

    public ApiResponse(@JsonProperty("result") String result,
                       @JsonProperty("message") String message,
                       @JsonProperty("extra_data") String extraData) {
        this.result = result;
        this.message = message;
        this.extraData = extraData;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True when result ends with "ok", so "ok" and any longer value ending in it both pass; a null
     * result throws NullPointerException.
     */
    public boolean isOk() {
        return result.endsWith("ok");
    }
}

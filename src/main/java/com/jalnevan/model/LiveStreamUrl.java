/*
 * Immutable, serializable stream endpoint parsed by Jackson from the type, url and source keys.
 * LiveStreamItem reads its type and source to pick a playback format.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LiveStreamUrl implements Serializable {
    public final String streamType;
    public final String url;
    public final String streamSource;

    @JsonCreator
    public LiveStreamUrl(@JsonProperty("type") String streamType,
            @JsonProperty("url") String url,
            @JsonProperty("source") String streamSource) {
        this.streamType = streamType;
        this.url = url;
        this.streamSource = streamSource;
    }

    /**
     * Equality uses url and streamSource only, so two entries that differ just in streamType are
     * equal. hashCode combines the same two fields, with null counting as 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LiveStreamUrl.class != o.getClass()) return false;

        LiveStreamUrl that = (LiveStreamUrl) o;

        if (this.url != null ? !this.url.equals(that.url) : that.url != null) return false;
        return streamSource != null ? streamSource.equals(that.streamSource) : that.streamSource == null;
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (streamSource != null ? streamSource.hashCode() : 0);
        return result;
    }
}

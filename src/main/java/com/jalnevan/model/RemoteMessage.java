/*
 * Immutable, serializable message fetched as JSON and built by Jackson through the annotated
 * constructor. Snake_case keys such as open_inapp_browser and max_app_version_code map onto
 * camelCase fields.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RemoteMessage implements Serializable {
    public final String id;
    public final String type;
    public final String title;
    public final String url;
    public final List<String> platforms;
    public final boolean openInAppBrowser;
    public final Date expire;
    public final int maxAppVersionCode;
    public final float targetAudienceOffset;
    public final String primaryButtonText;

    /**
     * openInAppBrowser, maxAppVersionCode and targetAudienceOffset are primitives, so under
     * Jackson's defaults an absent key gives false, 0 or 0.0. Absent id, url, platforms or expire
     * stay null, and expire is parsed with the mapper's date handling.
     */
    public RemoteMessage(@JsonProperty("id") String id,
            @JsonProperty("type") String type,
            @JsonProperty("title") String title,
            @JsonProperty("url") String url,
            @JsonProperty("platforms") List<String> platforms,
            @JsonProperty("open_inapp_browser") boolean openInAppBrowser,
            @JsonProperty("expire") Date expire,
            @JsonProperty("max_app_version_code") int maxAppVersionCode,
            @JsonProperty("target_audience_offset") float targetAudienceOffset,
            @JsonProperty("primary_button_text") String primaryButtonText) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.url = url;
        this.platforms = platforms;
        this.openInAppBrowser = openInAppBrowser;
        this.expire = expire;
        this.maxAppVersionCode = maxAppVersionCode;
        this.targetAudienceOffset = targetAudienceOffset;
        this.primaryButtonText = primaryButtonText;
    }
}

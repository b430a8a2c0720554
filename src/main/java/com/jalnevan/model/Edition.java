/*
 * One regional edition, built by Jackson through the annotated constructor from keys such as
 * "region", "language" and "home_front". Its identity is the pair of region code and language.
 * equals and hashCode ignore the display names, the home-front metadata and the layout URL. Two
 * editions that differ only in those fields count as the same, for example in a set or as a map
 * key.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Edition implements Serializable {
    public final String regionCode;
    public final String regionDisplayName;
    public final String regionName;
    public final String language;
    public final String languageDisplayName;
    public final HomeFrontMetadata homeFrontMetadata;
    public final String frontsLayoutUrl;

    @JsonCreator public Edition(@JsonProperty("region") String regionCode,
                                @JsonProperty("region_display_name") String regionDisplayName,
                                @JsonProperty("region_name") String regionName,
                                @JsonProperty("language") String language,
                                @JsonProperty("language_display_name") String languageDisplayName,
                                @JsonProperty("home_front") HomeFrontMetadata homeFrontMetadata,
                                @JsonProperty("fronts_layout") String frontsLayoutUrl) {
        this.regionCode = regionCode;
        this.regionDisplayName = regionDisplayName;
        this.regionName = regionName;
        this.language = language;
        this.languageDisplayName = languageDisplayName;
        this.homeFrontMetadata = homeFrontMetadata;
        this.frontsLayoutUrl = frontsLayoutUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Edition.class != o.getClass()) {
            return false;
        }

        Edition edition = (Edition) o;

        // Each field is compared null-safely: a null regionCode matches only another null
        // regionCode, and language is then checked the same way.
        if (regionCode != null ? !regionCode.equals(edition.regionCode) : edition.regionCode != null) {
            return false;
        }
        return language != null ? language.equals(edition.language) : edition.language == null;

    }

    @Override
    public int hashCode() {
        // Hashes only the two fields that equals compares, so equal editions always share a hash.
        // A null region contributes 0, leaving just the language's hash.
        int result = regionCode != null ? regionCode.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }
}

/*
 * Top-level feed model binding a JSON sections array plus source, language and region; language
 * and region stay mutable while the rest is final.
 */
package com.jalnevan.model;

import com.jalnevan.fragment.JalneVanFragment;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SectionCollection {
    public final SectionArticleCollection[] sectionArticleCollections;
    public final String sourceName;
    public String language;
    public String region;

    public SectionCollection(@JsonProperty("sections") SectionArticleCollection[] sectionArticleCollections,
                             @JsonProperty("source") String sourceName,
                             @JsonProperty("language") String language,
                             @JsonProperty("region") String region) {
        this.sectionArticleCollections = sectionArticleCollections;
        this.sourceName = sourceName;
        this.language = language;
        this.region = region;
    }

    /**
     * Treats a null language as Bangla, otherwise compares it with the BANGLA language code;
     * JsonIgnore keeps Jackson from treating it as a property.
     */
    @JsonIgnore
    public boolean isBangla() {
        return language == null ?
                true :
                language.equals(JalneVanFragment.Language.BANGLA.languageCode);
    }
}

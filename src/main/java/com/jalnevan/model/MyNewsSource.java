/*
 * News source the user can keep, extending BaseNewsSource with a saved flag that Jackson ignores,
 * so the flag is never read from or written to JSON. An instance can be parsed directly or copied
 * from any BaseNewsSource. Two instances are equal when both name and website match.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class MyNewsSource extends BaseNewsSource {
    @JsonIgnore
    public boolean saved;

    public MyNewsSource(@JsonProperty("name") String name,
            @JsonProperty("cdn_article_url") String cdnArticleUrl,
            @JsonProperty("cdn_article_content_url") String cdnArticleBodyUrl,
            @JsonProperty("display_name") String displayName,
            @JsonProperty("feed_url") String rssFeedUrl,
            @JsonProperty("website") String website,
            @JsonProperty("description") String description,
            @JsonProperty("category") String category,
            @JsonProperty("logo") String logoUrl,
            @JsonProperty("is_unicode") boolean isUnicode,
            @JsonProperty("language") String language,
            @JsonProperty("weight") int weight) {
        // The super call passes no language, so language is assigned afterwards from its own
        // argument.
        super(name, cdnArticleUrl, cdnArticleBodyUrl, displayName, rssFeedUrl, website, description,
                category, logoUrl, isUnicode, weight);
        this.language = language;
    }

    /**
     * Copy constructor that reads every field of the given source, language included, so a plain
     * BaseNewsSource can be turned into a MyNewsSource. saved starts false.
     */
    public MyNewsSource(BaseNewsSource newsSource) {
        this(newsSource.name, newsSource.cdnArticleUrl, newsSource.cdnArticleBodyUrl,
                newsSource.displayName, newsSource.rssFeedUrl, newsSource.website,
                newsSource.description, newsSource.category, newsSource.logoUrl,
                newsSource.isUnicode, newsSource.language, newsSource.weight);
    }

    @JsonIgnore
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MyNewsSource.class != o.getClass()) return false;

        BaseNewsSource that = (BaseNewsSource) o;

        // name and website are dereferenced directly, so both must be non-null. hashCode uses the
        // same two fields.
        return this.name.equals(that.name) && this.website.equals(that.website);
    }

    @JsonIgnore
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + website.hashCode();
        return result;
    }

	@JsonIgnore
	public boolean isSaved() {
		return saved;
	}

	@JsonIgnore
	public void setSaved(boolean saved) {
		this.saved = saved;
	}
}

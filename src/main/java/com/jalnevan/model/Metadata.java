/*
 * Immutable, serializable metadata attached to an article, built by Jackson through the
 * @JsonCreator constructor. Item.isThrasherItem reads isThrasher through an ArticleItem's
 * metadata.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Current implementation supports thrasher metadata only.
 */
public class Metadata implements Serializable {
    /**
     * Primitive fields take Jackson's defaults when their key is absent, so sequenceNumber becomes
     * 0 and isThrasher false, which makes isThrasherItem false.
     */
    public final int sequenceNumber;
    public final boolean isThrasher;
    /**
     * The thrasher text and headline fields are plain strings that stay null when absent.
     * thrasherImageUrl comes from the thrasher_image key.
     */
    public final String thrasherMetaText;
    public final String thrasherHeadline1;
    public final String thrasherHeadline2;
    public final String thrasherImageUrl;

    @JsonCreator
    public Metadata(@JsonProperty("is_thrasher") boolean isThrasher,
                    @JsonProperty("thrasher_meta_text") String thrasherMetaText,
                    @JsonProperty("thrasher_headline1") String thrasherHeadline1,
                    @JsonProperty("thrasher_headline2") String thrasherHeadline2,
                    @JsonProperty("thrasher_image") String thrasherImageUrl,
                    @JsonProperty("sequence_number") int sequenceNumber) {
        this.isThrasher = isThrasher;
        this.thrasherMetaText = thrasherMetaText;
        this.thrasherHeadline1 = thrasherHeadline1;
        this.thrasherHeadline2 = thrasherHeadline2;
        this.thrasherImageUrl = thrasherImageUrl;
        this.sequenceNumber = sequenceNumber;
    }
}

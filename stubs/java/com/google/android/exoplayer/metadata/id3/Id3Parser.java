// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.metadata.id3;

import com.google.android.exoplayer.metadata.MetadataParser;

import java.util.List;

/**
 * Parses nothing in this stub.
 */
public final class Id3Parser implements MetadataParser<List<Id3Frame>> {
}

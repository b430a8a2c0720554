package app.media.manifest;

import java.io.Serializable;

public class TrackFormat implements Serializable {
    public final String groupId;
    public final String trackType;
    public final String codecs;
    public final String label;
    public final int index;

    public TrackFormat(String groupId, String trackType, String codecs, String label, int index) {
        this.groupId = groupId;
        this.trackType = trackType;
        this.codecs = codecs;
        this.label = label;
        this.index = index;
    }

    public boolean isAudio() {
        return "audio".equals(trackType);
    }

    /**
     * Only codecs and trackType count; groupId, label and index are ignored. codecs must not be
     * null, or this throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != TrackFormat.class) return false;

        TrackFormat that = (TrackFormat) obj;

        if (!this.codecs.equals(that.codecs)) return false;
        if (this.trackType != null ? !this.trackType.equals(that.trackType) : that.trackType != null) return false;

        return true;
    }

    /**
     * Hashes the same two fields as equals, so equal formats get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = codecs.hashCode();
        result = 31 * result + (trackType != null ? trackType.hashCode() : 0);
        return result;
    }
}

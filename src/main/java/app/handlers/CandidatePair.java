/*
 * Holds a media source entry together with a TrackStore in two final fields, with no other
 * behaviour.
 */
package app.handlers;

import app.gpx.TrackStore;
import app.media.MediaSource;

public final class CandidatePair {

    public final MediaSource.Entry entry;
    public final TrackStore analysis;

    public CandidatePair(MediaSource.Entry entry, TrackStore analysis) {
        this.entry = entry;
        this.analysis = analysis;
    }

}

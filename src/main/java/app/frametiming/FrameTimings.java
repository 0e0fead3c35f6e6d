/*
 * Keeps frame records in two insertion-ordered maps keyed by string on an eagerly created shared
 * instance, and writes a header giving the number of window frames to the AdHostUtils logger or,
 * when that is unset, to standard output. Both methods are synchronized, so on one instance they
 * never run at the same time.
 */
package app.frametiming;

import app.support.AdHostUtils;

import g7.e_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Frame timing records, logged per window under the "FrameTimings" tag.
 */
public final class FrameTimings {

    /**
     * A single frame timing record.
     */
    public static final class FrameTiming {
    }

    public static final FrameTimings instance = new FrameTimings();

    public final LinkedHashMap<String, FrameTiming> windowFrames = new LinkedHashMap<String, FrameTiming>();
    public final LinkedHashMap<String, FrameTiming> pendingFrames = new LinkedHashMap<String, FrameTiming>();

    /**
     * Logs the window header when any frames are recorded.
     */
    public synchronized void logWindow() {
        // An empty map writes nothing, not even a zero-count header.
        if (windowFrames.isEmpty()) {
            return;
        }

        e_2 notifications = AdHostUtils.primarySettings;
        if (notifications != null) {
            notifications.v0("FrameTimings", "=== window: " + windowFrames.size() + " consumer frames ===");
        } else {
            // For example, three entries print "FrameTimings: === window: 3 consumer frames ===".
            System.out.println("FrameTimings: === window: " + windowFrames.size() + " consumer frames ===");
        }

        for (Map.Entry<String, FrameTiming> entry : windowFrames.entrySet()) {
            final FrameTiming frame = entry.getValue();
        }
    }

    public synchronized void reset() {
        pendingFrames.isEmpty();
    }
}

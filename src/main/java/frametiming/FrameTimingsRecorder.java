/*
 * Records frame timings in two insertion-ordered maps, and its methods synchronize on the recorder
 * itself, so callers on different threads do not interleave.
 */
package frametiming;

import java.util.LinkedHashMap;
import java.util.Map;

import o7.e_2;

public final class FrameTimingsRecorder {
    public static final FrameTimingsRecorder instance = new FrameTimingsRecorder();

    public final LinkedHashMap<String, FrameTiming> windowFrames = new LinkedHashMap<>();
    public final LinkedHashMap<String, FrameTiming> pendingFrames = new LinkedHashMap<>();

    public final synchronized void flushWindow() {
        // An empty window logs nothing.
        if (windowFrames.isEmpty()) return;
        e_2 log = bb.q_2.a;
        if (log != null) {
            // Uses bb.q_2.a when it is set and standard output otherwise; three entries print "===
            // window: 3 consumer frames ===" after the prefix.
            log.w0("FrameTimings", "=== window: " + windowFrames.size() + " consumer frames ===");
        } else {
            System.out.println("FrameTimings: === window: " + windowFrames.size() + " consumer frames ===");
        }
        for (Map.Entry<String, FrameTiming> entry : windowFrames.entrySet()) {
            entry.getValue().getClass();
        }
    }

    public final synchronized void checkPending() {
        pendingFrames.isEmpty();
    }

    public static final class FrameTiming {
    }
}

/*
 * Holds a single FloatBuffer reference, set once at construction.
 */
package app.segment;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class FloatBufferHolder {
    public final FloatBuffer buffer;

    public FloatBufferHolder(ArrayList arrayList, FloatBuffer buffer) {
        this.buffer = buffer;
    }
}

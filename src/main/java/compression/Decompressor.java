/*
 * Builds a DecompressingSource that takes its input through a BufferSource over a fresh Buffer2
 * and inflates it with its own Inflater. Closing the Decompressor closes that source.
 */
package compression;

import buffer.Buffer2;
import buffer.BufferSource;
import buffer.DecompressingSource;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Inflater;

public final class Decompressor implements Closeable {
    public final boolean raw;
    public final Buffer2 buffer;
    public final Inflater inflater;
    public final DecompressingSource source;

    public Decompressor(boolean raw) {
        this.raw = raw;
        this.buffer = new Buffer2();
        // nowrap is set, so the input must be raw deflate data with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        this.inflater = inflater;
        source = new DecompressingSource(new BufferSource(buffer), inflater);
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }
}

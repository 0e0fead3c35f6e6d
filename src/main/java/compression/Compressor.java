/*
 * Wires a Deflater and a fresh Buffer2 into a CompressingSink that the class owns. Closing the
 * Compressor closes that sink.
 */
package compression;

import buffer.Buffer2;
import buffer.CompressingSink;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;

public final class Compressor implements Closeable {
    public final boolean raw;
    public final Buffer2 buffer;
    public final Deflater deflater;
    public final CompressingSink sink;

    public Compressor(boolean raw) {
        this.raw = raw;
        this.buffer = new Buffer2();
        // Uses the default compression level with nowrap set, so the output is raw deflate with no
        // zlib header or checksum.
        Deflater deflater = new Deflater(-1, true);
        this.deflater = deflater;
        sink = new CompressingSink(buffer, deflater);
    }

    @Override
    public final void close() throws IOException {
        sink.close();
    }
}

/*
 * A queued task that discards byteCount bytes from source, writes a CANCEL reset for the stream,
 * and then removes the stream id from the connection's pending set while holding the connection's
 * lock. An IOException from the skip or the write is swallowed and skips the later steps. Every
 * path returns -1L.
 */
package http2;

import buffer.Buffer2;
import java.io.IOException;
import tasks.QueuedTask;

public final class CancelStreamTask extends QueuedTask {

    public final MultiplexedConnection connection;
    public final int streamId;
    public final Buffer2 source;
    public final int byteCount;

    public CancelStreamTask(
            String name,
            MultiplexedConnection connection,
            int streamId,
            Buffer2 source,
            int byteCount,
            boolean inFinished
    ) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final long execute() {
        try {
            source.skip(byteCount);
            connection.writer.resetStream(streamId, StreamErrorCode.CANCEL);
            synchronized (connection) {
                connection.pendingStreamIds.remove(streamId);
            }
        } catch (IOException ignored) {
        }
        return -1L;
    }
}

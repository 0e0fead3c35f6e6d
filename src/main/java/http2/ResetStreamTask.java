/*
 * A queued task that writes a CANCEL reset for the stream and only then drops the stream id from
 * the connection's pending set. If the write throws IOException, the removal is skipped and the
 * error is swallowed. Every path returns -1L.
 */
package http2;

import java.io.IOException;
import java.util.List;
import tasks.QueuedTask;

public final class ResetStreamTask extends QueuedTask {

    public final MultiplexedConnection connection;
    public final int streamId;
    public final List requestHeaders;

    public ResetStreamTask(
            String name,
            MultiplexedConnection connection,
            int streamId,
            List requestHeaders,
            boolean inFinished
    ) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.requestHeaders = requestHeaders;
    }

    @Override
    public final long execute() {
        try {
            connection.writer.resetStream(streamId, StreamErrorCode.CANCEL);
            // Synchronizing on the connection matches the other tasks that edit pendingStreamIds,
            // so their removals do not interleave.
            synchronized (connection) {
                connection.pendingStreamIds.remove(streamId);
            }
        } catch (IOException ignored) {
        }
        return -1L;
    }
}

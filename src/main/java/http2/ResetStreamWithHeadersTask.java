/*
 * Writes a CANCEL reset for the stream, then removes its id from the pending set under the
 * connection's lock. An IOException from the write is swallowed before the removal, and the task
 * returns -1L on every path.
 */
package http2;

import java.io.IOException;
import java.util.List;
import tasks.QueuedTask;

public final class ResetStreamWithHeadersTask extends QueuedTask {

    public final MultiplexedConnection connection;
    public final int streamId;
    public final List responseHeaders;

    public ResetStreamWithHeadersTask(
            String name,
            MultiplexedConnection connection,
            int streamId,
            List responseHeaders
    ) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.responseHeaders = responseHeaders;
    }

    @Override
    public final long execute() {
        try {
            connection.writer.resetStream(streamId, StreamErrorCode.CANCEL);
            synchronized (connection) {
                // Removal happens only after a successful reset write, because an exception jumps
                // straight to the empty catch.
                connection.pendingStreamIds.remove(streamId);
            }
        } catch (IOException ignored) {
        }
        return -1L;
    }
}

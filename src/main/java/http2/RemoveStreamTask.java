/*
 * A queued task that removes the stream id from the connection's pending set while holding the
 * connection's lock, then returns -1L.
 */
package http2;

import cn.s_2;
import tasks.QueuedTask;

public final class RemoveStreamTask extends QueuedTask {

    public final MultiplexedConnection connection;
    public final int streamId;

    public RemoveStreamTask(String name, MultiplexedConnection connection, int streamId, StreamErrorCode errorCode) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
    }

    @Override
    public final long execute() {
        synchronized (connection) {
            connection.pendingStreamIds.remove(streamId);
            s_2 units = s_2.a;
        }
        return -1L;
    }
}

package http2;

import java.io.IOException;
import tasks.QueuedTask;

public final class WindowUpdateTask extends QueuedTask {

    public final MultiplexedConnection connection;
    public final int streamId;
    public final int windowIncrement;

    public WindowUpdateTask(String name, MultiplexedConnection connection, int streamId, int windowIncrement) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.windowIncrement = windowIncrement;
    }

    /**
     * Writes a window update with the stream id and the increment. An IOException fails the whole
     * connection, and every path returns -1L.
     */
    @Override
    public final long execute() {
        try {
            connection.writer.windowUpdate(streamId, windowIncrement);
        } catch (IOException e) {
            connection.failConnection(e);
        }
        return -1L;
    }
}

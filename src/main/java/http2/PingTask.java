/*
 * A queued task that writes a ping with arguments 2, 0 and false; a write failure fails the whole
 * connection, and it returns -1L either way.
 */
package http2;

import java.io.IOException;
import tasks.QueuedTask;

public final class PingTask extends QueuedTask {

    public final MultiplexedConnection connection;

    public PingTask(String name, MultiplexedConnection connection) {
        super(name, true);
        this.connection = connection;
    }

    @Override
    public final long execute() {
        try {
            connection.writer.ping(2, 0, false);
        } catch (IOException e) {
            connection.failConnection(e);
        }

        return -1L;
    }
}

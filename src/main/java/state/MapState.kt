package state

import java.util.concurrent.ExecutorService

/**
 * A task and the executor that runs it (DeferredActionRunnable mode 2 submits it).
 */
class MapState(val executor: ExecutorService, val task: Runnable)

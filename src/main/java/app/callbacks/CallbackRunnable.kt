/*
 * Wraps a payload as a Runnable, with each public constructor fixing the kind code that run()
 * switches on: kind 0 invokes a no-argument function and kind 2 calls onEvent() on a listener.
 */
package app.callbacks

import app.events.Event
import app.events.EventListener
import app.state.StateHolder
import app.tasks.Task
import app.tasks.TaskQueue

class CallbackRunnable private constructor(
    private val kind: Int,
    private val payload: Any,
) : Runnable {
    constructor(entry: TaskQueue.Entry, task: Task, state: StateHolder) : this(1, task)
    constructor(listener: EventListener, event: Event) : this(2, listener)
    constructor(action: Function0<*>) : this(0, action)

    override fun run() {
        when (kind) {
            0 -> {
                (payload as Function0<*>).invoke()
            }
            1 -> {
                payload as Task
            }
            else -> {
                (payload as EventListener).onEvent()
            }
        }
    }
}

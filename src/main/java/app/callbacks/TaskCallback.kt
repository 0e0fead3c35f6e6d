/*
 * Does one of two jobs, chosen by mode. Mode 0 checks the charging state for a task manager and
 * tells every queued and active worker only when that state changes. Any other mode cancels a
 * video save in a preview activity and updates its UI.
 */
package app.callbacks

import io.belledex.travelboast.TaskManager
import io.belledex.travelboast.VideoPreviewActivity

class TaskCallback(
	val target: Any,
	val mode: Int
) : () -> Unit {
	override fun invoke() {
		when (this.mode) {
			0 -> {
				val taskManager = this.target as TaskManager
				val isCharging = taskManager.environment.powerMonitor.isCharging()
				// The stored charging value means that repeated checks with an unchanged state
				// notify no one.
				if (isCharging != taskManager.charging) {
					taskManager.charging = isCharging
					if (isCharging) {
						synchronized(taskManager.lock) {
							// The queue is copied before iterating, and all notifications happen
							// under the manager's lock.
							for (task in taskManager.queue.toList()) {
								task.worker.onChargingStarted()
							}
							for (entry in taskManager.activeTasks.entries) {
								entry.value.worker.onChargingStarted()
							}
						}
					} else {
						synchronized(taskManager.lock) {
							for (task in taskManager.queue.toList()) {
								task.worker.onChargingStopped()
							}
							for (entry in taskManager.activeTasks.entries) {
								entry.value.worker.onChargingStopped()
							}
						}
					}
				}
			}
			else -> {
				val videoPreviewActivity = this.target as VideoPreviewActivity
				// Cancels the save future with interruption. It then raises the renderer's cancel
				// flag under the renderer's own lock before the UI is updated.
				videoPreviewActivity.saveFuture?.cancel(true)
				val cancelSavingVideoLock = videoPreviewActivity.previewFragment()!!.renderer.cancelSavingVideoLock
				synchronized(cancelSavingVideoLock) {
					videoPreviewActivity.previewFragment()!!.renderer.cancelSavingVideo = true
				}
				videoPreviewActivity.updateSavingState(true)
				videoPreviewActivity.savingCancelled = true
				videoPreviewActivity.refreshUi()
			}
		}
	}
}

/*
 * Builds t_2 process records, either from given values or from the running processes that share
 * the app's uid.
 */
package app.telemetry

import android.app.ActivityManager
import android.content.Context
import jf.t_2

/**
 * Builds process details that are not marked as the default process.
 * When bit 4 of [defaultsMask] is set, the importance is 0 instead of [importance].
 */
fun createProcessInfo(pid: Int, importance: Int, processName: String, defaultsMask: Int): t_2 {
    // Example: defaultsMask 6 gives 6 and 4 = 4, so importance becomes 0, while defaultsMask 3
    // gives 0, so the given importance is kept.
    val actualImportance = if ((defaultsMask and 4) != 0) 0 else importance
    val builder = t_2.a_2()
    builder.a = processName
    builder.b = pid
    builder.c = actualImportance
    builder.d = false
    return builder.a()
}

fun getSameUidProcesses(context: Context): ArrayList<t_2> {
    val uid = context.applicationInfo.uid
    val defaultProcessName = context.applicationInfo.processName
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

    // A missing ActivityManager or a null process list yields an empty list, and null entries are
    // dropped before the uid filter.
    return activityManager?.runningAppProcesses
        .orEmpty()
        .filterNotNull()
        .filter { it.uid == uid }
        .mapTo(ArrayList<t_2>()) { info ->
            val builder = t_2.a_2()
            val processName = info.processName
                ?: throw NullPointerException("Null processName")
            builder.a = processName
            builder.b = info.pid
            builder.c = info.importance
            // True only for the process whose name equals the application's own process name.
            builder.d = info.processName == defaultProcessName
            builder.a()
        }
}

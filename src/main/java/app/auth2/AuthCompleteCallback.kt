/*
 * Completion listener that passes a finished task, with its provider and target, to
 * AuthProvider.handleTask and then runs the resume action.
 */
package app.auth2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ye.r_2

class AuthCompleteCallback(
    val provider: AuthProvider,
    val target: r_2,
    val resumeAction: ResumeAction
) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        AuthProvider.handleTask(provider, target, task)
        resumeAction.invoke()
    }
}

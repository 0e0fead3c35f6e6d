package app.auth2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ye.r_2

class AuthTaskListener(
    val provider: AuthProvider,
    val target: r_2
) : OnCompleteListener<Any> {
    /**
     * Same task handling as AuthCompleteCallback, with no follow-up resume action.
     */
    override fun onComplete(task: Task<Any>) {
        AuthProvider.handleTask(provider, target, task)
    }
}

/*
 * Completion listener for a Firebase user's token request, handing the finished task to
 * AuthProvider.handleTask together with the provider and that user.
 */
package app.auth2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult

class AuthTaskListener(
    val provider: AuthProvider,
    val target: FirebaseUser
) : OnCompleteListener<GetTokenResult> {
    override fun onComplete(task: Task<GetTokenResult>) {
        AuthProvider.handleTask(provider, target, task)
    }
}

/*
 * Acts as a view holder through its first constructor or as a task-completion callback through its
 * second. getRoot casts root to ConstraintLayout, and onComplete casts owner, root and user to
 * f_2, c_2 and ye.c_2. Each therefore works only on instances from its matching constructor.
 */
package app.databinding;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import g6.a_2;

import n9.h_2;
import t9.c_2;
import x9.f_2;

public final class SignInCompleteListener implements a_2, OnCompleteListener {
    public final Object root;
    public final Object user;
    public final Object owner;

    public SignInCompleteListener(View owner, FrameLayout user, ConstraintLayout root) {
        this.root = root;
        this.user = user;
        this.owner = owner;
    }

    public SignInCompleteListener(f_2 owner, c_2 root, ye.c_2 user) {
        this.owner = owner;
        this.root = root;
        this.user = user;
    }

    @Override
    public View getRoot() {
        return (ConstraintLayout) this.root;
    }

    @Override
    public void onComplete(Task task) {
        f_2 handler = (f_2) this.owner;
        Application application = handler.c();
        c_2 auth = (c_2) this.root;
        // getClass throws NullPointerException when root is null. The static call below then runs
        // for success and failure alike, before the branch.
        auth.getClass();
        c_2.a(application);
        if (task.isSuccessful()) {
            handler.g((ye.c_2) this.user);
        } else {
            Exception exception = task.getException();
            handler.f(h_2.a(exception));
        }
    }
}

/*
 * Acts both as a success listener that completes a task source and as a dispatcher that starts a
 * background thread. Each path casts the stored fields, so taskSource must be a
 * TaskCompletionSource for onSuccess and a DispatchTarget for dispatch, and context must be a
 * Context.
 */
package app.geometry;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import dispatch.DispatchStatus;
import dispatch.DispatchTarget;
import dispatch.DispatchThread;
import dispatch.Dispatcher;

import parcels.ParcelResult;

import session.SessionCleaner;

public final class TaskResultHandler implements OnSuccessListener, Dispatcher {

    public Object context;
    public Object taskSource;

    public TaskResultHandler(Context context, Object task) {
        this.taskSource = task;
        this.context = context;
    }

    @Override
    public void onSuccess(Object value){
        ParcelResult result = (ParcelResult) value;
        ((TaskCompletionSource)this.taskSource).setResult(result);
        SessionCleaner.clear((Context)this.context);
    }

    @Override
    public DispatchStatus dispatch(String handler){
        new DispatchThread((DispatchTarget) this.taskSource, (Context) this.context, handler).start();
        // Returns SUCCESS right after starting the thread, without waiting for it.
        return DispatchStatus.SUCCESS;
    }

    public TaskResultHandler() {}
}

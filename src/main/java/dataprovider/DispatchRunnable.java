/*
 * Runnable that hands a stored result or error to its receiver, choosing by kind. Kind 0 passes an
 * exception to a RouteTabs error handler; any other kind passes a result item through a task
 * holder's callback chain.
 */
package dataprovider;

import app.results.ResultItem;

import app.tasks.TaskHolder;

import media.MediaConstants;

public final class DispatchRunnable
        implements Runnable {

    /**
     * 0 selects the error branch; every other value selects the result branch.
     */
    public final int kind;

    public final Object obj;

    /**
     * Holds the exception for kind 0, otherwise the result item.
     */
    public final Object src;

    public DispatchRunnable(final int kind, final Object obj, final Object src) {
        this.kind = kind;
        this.obj = obj;
        this.src = src;
    }

    @Override
    public final void run() {
        int direction = kind;
        Object resource = src;
        Object message = obj;

        switch (direction) {
            case 0:
                RouteTabs routeTabs = (RouteTabs) message;
                Exception exception = (Exception) resource;

                routeTabs.onError(exception);
                return;
            default: {
                TaskHolder task = (TaskHolder) message;
                ResultItem resultItem = (ResultItem) resource;
                androidx.media3.exoplayer.e_2.b_2 callback = task.callback;
                int sdkInt = MediaConstants.SDK_INT;
                callback.this$0.r.z(resultItem);
                return;
            }
        }
    }
}

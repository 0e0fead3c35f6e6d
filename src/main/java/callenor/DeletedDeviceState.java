/*
 * Sends a route deletion request on entry when canDelete() allows it, and sends it again on retry
 * or resume only while no request is outstanding. A failed request clears the flag so that a later
 * retry or resume can send again. A NOT_FOUND failure, an abort or a cancel moves the route to
 * DeadState.
 */
package callenor;

import androidx.annotation.NonNull;

import app.capture.RouteActionHandler;

/**
 * The DeletedDeviceState is a state when the route deletion is requested.
 */
public final class DeletedDeviceState extends RouteState {

    public final String name = "DeletedDevice";
    /**
     * Set just before each runRouteDeletion call and cleared by onFailure or onAbort. While it is
     * true, onRetry and onResume send nothing, so repeated signals do not start duplicate
     * deletions.
     */
    public boolean deleteSent;

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void enter(RouteActionHandler handler) {
        super.enter(handler);
        handler.moveToCompleted();
        if (canDelete()) {
            deleteSent = true;
            handler.runRouteDeletion();
        }
    }

    @Override
    public void onFailure(@NonNull StateResult result) {
        deleteSent = false;
        if (result.code == StateResultCode.NOT_FOUND) {
            transitionTo(new DeadState());
        }
    }

    @Override
    public void onRetry() {
        if (!deleteSent && canDelete()) {
            deleteSent = true;
            getHandler().runRouteDeletion();
        }
    }

    @Override
    public void onResume() {
        if (!deleteSent && canDelete()) {
            deleteSent = true;
            getHandler().runRouteDeletion();
        }
    }

    @Override
    public void onAbort() {
        deleteSent = false;
        transitionTo(new DeadState());
    }

    @Override
    public void onCancel() {
        transitionTo(new DeadState());
    }
}

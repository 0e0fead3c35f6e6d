/*
 * Holds the failed download result and waits for the next signal. A retry returns the route to
 * WebState, which can start the download again. Not-found goes to DeletedDeviceState when
 * canDelete() allows it and to DeadState otherwise. Finish, complete, cancel and cloud deletion
 * all go to DeadState.
 */
package callenor;

import androidx.annotation.NonNull;

/**
 * The DownloadingErrorState is a state when we tried to download the route but failed.
 */
public final class DownloadingErrorState extends RouteState {

    /**
     * Kept as given; none of the transitions below consult it.
     */
    public final StateResult error;
    public final String name = "DownloadingError";

    public DownloadingErrorState(@NonNull StateResult error) {
        this.error = error;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onRetry() {
        transitionTo(new WebState());
    }

    @Override
    public void onNotFound() {
        if (canDelete()) {
            transitionTo(new DeletedDeviceState());
        } else {
            transitionTo(new DeadState());
        }
    }

    @Override
    public void onFinish() {
        transitionTo(new DeadState());
    }

    @Override
    public void onComplete() {
        transitionTo(new DeadState());
    }

    @Override
    public void onCancel() {
        transitionTo(new DeadState());
    }

    @Override
    public void onDeleteByCloud() {
        transitionTo(new DeadState());
    }
}

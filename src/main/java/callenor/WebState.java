/*
 * Waits while the route exists only on the web, and starts its download by moving to
 * DownloadingFromWebState. Entry, resume and retry make that move only when both canDelete() and
 * isOnline() return true, while onStart makes it with no checks. Not-found goes to
 * DeletedDeviceState or DeadState depending on canDelete(). Cancel, cloud deletion, complete and
 * finish go to DeadState.
 */
package callenor;

import androidx.annotation.NonNull;

import app.capture.RouteActionHandler;

/**
 * The WebState is a state when the route is available on the web and can be downloaded.
 */
public final class WebState extends RouteState {

    public final String name = "Web";

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void enter(RouteActionHandler handler) {
        super.enter(handler);
        // When either check fails on entry, the route stays here until a later resume, retry or
        // start signal moves it on.
        if (canDelete() && isOnline()) {
            transitionTo(new DownloadingFromWebState());
        }
    }

    @Override
    public void onResume() {
        if (canDelete() && isOnline()) {
            transitionTo(new DownloadingFromWebState());
        }
    }

    @Override
    public void onRetry() {
        if (canDelete() && isOnline()) {
            transitionTo(new DownloadingFromWebState());
        }
    }

    @Override
    public void onStart() {
        transitionTo(new DownloadingFromWebState());
    }

    @Override
    public void onCancel() {
        transitionTo(new DeadState());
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
    public void onDeleteByCloud() {
        transitionTo(new DeadState());
    }

    @Override
    public void onComplete() {
        transitionTo(new DeadState());
    }

    @Override
    public void onFinish() {
        transitionTo(new DeadState());
    }
}

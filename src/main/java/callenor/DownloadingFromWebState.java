/*
 * Starts the route download on entry by sending a DOWNLOAD intent to the network service, then
 * waits for the outcome. A successful download reloads the route's data under the route lock and
 * moves to DeviceAndWebState. A download error moves to DeadState for NOT_FOUND and to
 * DownloadingErrorState for any other code. Cloud deletion, not-found, cancel, finish and complete
 * each send a CANCEL action for the route first, ignoring any exception from it, before leaving.
 */
package callenor;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.capture.RouteActionHandler;
import io.belledex.travelboast.RoutesStorage;
import io.belledex.travelboast.RoutesStorage.ServiceIntentException;
import io.belledex.travelboast.StoredRoute;
import io.belledex.travelboast.TravelBoastNetworkService;

/**
 * The DownloadingFromWebState is a state when the route is being downloaded to the device.
 */
public final class DownloadingFromWebState extends RouteState {

    public final String name = "DownloadingFromWeb";

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onDownloaded() {
        final RouteActionHandler handler = getHandler();
        // The reload runs while holding the route's lock, so other code that synchronizes on the
        // same lock sees either the old data or the fully reloaded data. The transition happens
        // only after the lock is released.
        synchronized (((StoredRoute) handler.owner).lock) {
            final StoredRoute route = (StoredRoute) handler.owner;
            route.storage.reloadRouteData(route);
        }
        transitionTo(new DeviceAndWebState());
    }

    @Override
    public void enter(RouteActionHandler handler) {
        super.enter(handler);
        final StoredRoute route = (StoredRoute) handler.owner;
        final RoutesStorage storage = route.storage;
        try {
            // If building or starting the intent throws, the state does not change here. Instead,
            // a DownloadState failure is passed to storage.onEvent; it carries the route, a new
            // ServiceIntentException in place of the caught exception, and null as its third
            // argument.
            final Intent service = TravelBoastNetworkService.NetworkIntents.buildIntent(storage.app,
                    TravelBoastNetworkService.Command.DOWNLOAD, route.routeName);
            storage.app.startService(service);
        } catch (Exception e) {
            final Exception cause = new ServiceIntentException("unable to start NetworkService for route download");
            storage.onEvent(
                    new CalleNorManager.DownloadState(new CalleNorManager.DownloadState.Failure(route, cause, null)));
        }
    }

    @Override
    public void onDownloadError(@NonNull StateResult result) {
        // A NOT_FOUND result ends the route in DeadState. Any other code keeps the result in
        // DownloadingErrorState, whose onRetry goes back to WebState so the download can be tried
        // again.
        if (result.code == StateResultCode.NOT_FOUND) {
            transitionTo(new DeadState());
        } else {
            transitionTo(new DownloadingErrorState(result));
        }
    }

    @Override
    public void onDeleteByCloud() {
        final StoredRoute route = (StoredRoute) getHandler().owner;
        final RoutesStorage storage = route.storage;
        // The download of this directory is stopped. A failure here is swallowed so the
        // move to Dead still happens. The exit handlers below follow the same pattern.
        try {
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                    TravelBoastNetworkService.Command.CANCEL, route.routeName);
        } catch (Exception e) {
            // ignore
        }
        transitionTo(new DeadState());
    }

    @Override
    public void onNotFound() {
        final StoredRoute route = (StoredRoute) getHandler().owner;
        final RoutesStorage storage = route.storage;
        try {
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                    TravelBoastNetworkService.Command.CANCEL, route.routeName);
        } catch (Exception e) {
            // ignore
        }
        // Unlike cancel, finish and complete, a not-found signal can lead to DeletedDeviceState
        // when canDelete() returns true; that state calls runRouteDeletion on entry.
        if (canDelete()) {
            transitionTo(new DeletedDeviceState());
        } else {
            transitionTo(new DeadState());
        }
    }

    @Override
    public void onCancel() {
        final StoredRoute route = (StoredRoute) getHandler().owner;
        final RoutesStorage storage = route.storage;
        try {
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                    TravelBoastNetworkService.Command.CANCEL, route.routeName);
        } catch (Exception e) {
            // ignore
        }
        transitionTo(new DeadState());
    }

    @Override
    public void onFinish() {
        final StoredRoute route = (StoredRoute) getHandler().owner;
        final RoutesStorage storage = route.storage;
        try {
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                    TravelBoastNetworkService.Command.CANCEL, route.routeName);
        } catch (Exception e) {
            // ignore
        }
        transitionTo(new DeadState());
    }

    @Override
    public void onComplete() {
        final StoredRoute route = (StoredRoute) getHandler().owner;
        final RoutesStorage storage = route.storage;
        try {
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                    TravelBoastNetworkService.Command.CANCEL, route.routeName);
        } catch (Exception e) {
            // ignore
        }
        transitionTo(new DeadState());
    }
}

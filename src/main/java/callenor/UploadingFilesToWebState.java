/*
 * Starts uploading the route's files on entry by sending an UPLOAD_FILES intent to the network
 * service. It reports the route as cloud-backed while the upload runs. Success moves to
 * DeviceAndWebState. An upload error moves to UploadingErrorState, and the cloud state is cleared
 * first when the code is NOT_FOUND. Cloud deletion, not-found, complete and cancel each send a
 * CANCEL action first and ignore any failure from it; complete and cancel both return to
 * DeviceCalleNor.
 */
package callenor;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import app.capture.RouteActionHandler;
import io.belledex.travelboast.RoutesStorage;
import io.belledex.travelboast.RoutesStorage.ServiceIntentException;
import io.belledex.travelboast.StoredRoute;
import io.belledex.travelboast.TravelBoastNetworkService;

/**
 * The UploadingFilesToWebState is a state when the route files are being uploaded to the web.
 */
public final class UploadingFilesToWebState extends RouteState {

    public final String name = "UploadingFilesToWeb";
    /**
     * Returned by isCloudBacked(), so the route reports as cloud-backed for the whole upload, the
     * same value DeviceAndWebState reports.
     */
    public final boolean cloudBacked = true;

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isCloudBacked() {
        return cloudBacked;
    }

    @Override
    public void enter(RouteActionHandler handler) {
        super.enter(handler);
        final StoredRoute route = (StoredRoute) handler.owner;
        final RoutesStorage storage = route.storage;
        // If the intent cannot be built or started, an UploadFailed event is passed to
        // storage.onEvent instead. It carries the route, a new ServiceIntentException and null as
        // its third argument. No transition happens here.
        try {
            final Intent service = TravelBoastNetworkService.NetworkIntents.buildIntent(storage.app,
                    TravelBoastNetworkService.Command.UPLOAD_FILES, route.routeName);
            storage.app.startService(service);
        } catch (Exception e) {
            final Exception cause = new ServiceIntentException("unable to start NetworkService for files upload");
            storage.onEvent(
                    new CalleNorManager.Event(new CalleNorManager.Event.UploadFailed(route, cause, null)));
        }
    }

    @Override
    public void onDeleteByCloud() {
        // A cloud deletion is acted on only when isCloudIdExpired() returns true. Otherwise it is
        // only logged with the route's cloudId, and the upload keeps running.
        if (isCloudIdExpired()) {
            final StoredRoute route = (StoredRoute) getHandler().owner;
            final RoutesStorage storage = route.storage;
            try {
                TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                        TravelBoastNetworkService.Command.CANCEL, route.routeName);
            } catch (Exception e) {
                // ignore
            }
            clearCloudState();
            // The expired case is turned into a NOT_FOUND upload error. It ends the same way
            // onUploadError does for a NOT_FOUND result: the cloud state is cleared, then the
            // route moves to UploadingErrorState.
            transitionTo(new UploadingErrorState(new StateResult(StateResultCode.NOT_FOUND,
                    "route upload might have expired on the server")));
        } else {
            final StoredRoute route = (StoredRoute) getHandler().owner;
            Log.d("RouteState", name + ": " + route.cloudId +
                    " - ignore delete by cloud: cloudId is not old enough");
        }
    }

    @Override
    public void onNotFound() {
        final StoredRoute route = (StoredRoute) getHandler().owner;
        final RoutesStorage storage = route.storage;
        try {
            // The upload is stopped, and any failure is ignored, before the route
            // leaves this state.
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app,
                    TravelBoastNetworkService.Command.CANCEL, route.routeName);
        } catch (Exception e) {
            // ignore
        }
        // After the cancel, the route goes to DeletedDeviceState when canDelete() returns true and
        // to DeadState otherwise. Unlike the NOT_FOUND upload error, this path does not clear the
        // cloud state.
        if (canDelete()) {
            transitionTo(new DeletedDeviceState());
        } else {
            transitionTo(new DeadState());
        }
    }

    @Override
    public void onUploadError(@NonNull StateResult result) {
        // Other error codes leave the cloud state as it is before the move to UploadingErrorState.
        if (result.code == StateResultCode.NOT_FOUND) {
            // Route is not found on the server, so the cloud state is cleared
            clearCloudState();
        }
        transitionTo(new UploadingErrorState(result));
    }

    @Override
    public void onUploaded() {
        transitionTo(new DeviceAndWebState());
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
        // Complete clears the cloud state before moving to DeviceCalleNor. onCancel goes to the
        // same state but keeps the cloud state.
        clearCloudState();
        transitionTo(new DeviceCalleNor());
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
        transitionTo(new DeviceCalleNor());
    }
}

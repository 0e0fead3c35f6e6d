package callenor;

import android.util.Log;

import androidx.annotation.NonNull;

import io.belledex.travelboast.StoredRoute;

/**
 * The DeviceAndWebState is a state when the route co-exists on the device and the web.
 */
public final class DeviceAndWebState extends RouteState {

    public final String name = "DeviceAndWeb";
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
    public void onDeleteByCloud() {
        // A cloud delete is honoured only once the cloud id has expired. Otherwise it is logged
        // and the state is unchanged.
        if (isCloudIdExpired()) {
            transitionTo(new DeadState());
        } else {
            final StoredRoute route = (StoredRoute) getHandler().owner;
            Log.d("RouteState", name + ": " + route.cloudId +
                    " - ignore delete by cloud: cloudId is not old enough");
        }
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
        // Finish and complete both drop the cloud state before moving to DeviceCalleNor.
        clearCloudState();
        transitionTo(new DeviceCalleNor());
    }

    @Override
    public void onComplete() {
        clearCloudState();
        transitionTo(new DeviceCalleNor());
    }
}

/*
 * Bundles several unrelated small jobs into one Runnable. kind chooses the job, and target and
 * value carry its two inputs, each cast to whatever that job expects. One job points a Mapbox
 * camera and checks where the centre lands on screen. Another forwards a cancelable and a callback
 * to a location-provider method. The rest decide whether a profile refresh should fire now.
 */
package app.capture;

import com.mapbox.common.location.AndroidDeviceLocationProvider;
import com.mapbox.common.location.BaseDeviceLocationProvider;
import com.mapbox.common.location.GetLocationCallback;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;

import app.level.Settings;

import app.profile.ProfileRefreshState;

import camera.CameraShot;

import cn.s_2;

import e3.b0_2;

import a3.n0_2;

import app.tasks2.x_2;

import x2.p0_2;

public final class MapTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public MapTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    // kind selects which of the combined tasks runs
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                var mapView = (MapView) target;
                var shot = (CameraShot) this.value;
                var mapboxMap = mapView.getMapboxMap();
                var cameraOptions = new CameraOptions.Builder()
                        .center(Point.fromLngLat(shot.longitude, shot.latitude))
                        .zoom(shot.zoom)
                        .bearing(0.0)
                        .pitch(shot.pitch)
                        .verticalFov(shot.verticalFov)
                        .build();
                mapboxMap.setCamera(cameraOptions);
                // Projects the same coordinate back to pixels and checks whether its y lies within
                // 1 px of half the view height. For example, height 1000 gives 500, and a y of
                // 500.4 counts. The result goes into Settings.debugOverride.
                var point = mapboxMap.pixelForCoordinate(Point.fromLngLat(shot.longitude, shot.latitude));
                var centerY = mapView.getHeight() / 2;
                var present = Math.abs(point.getY() - centerY) < 1.0;
                Settings.debugOverride = present;
                break;
            case 1:
                AndroidDeviceLocationProvider.c((BaseDeviceLocationProvider.LocationCancelable) this.target, (GetLocationCallback) this.value);
                break;
            case 2:
                var holder = (x_2) this.target;
                var order = (p0_2) this.value;
                var componentListener = holder.b;
                var initValue = n0_2.a_5;
                var player = componentListener.this$0;
                player.g0 = order;
                player.l.e(25, new b0_2(order));
                break;
            default:
                var state = (ProfileRefreshState) this.target;
                var inputString = (String) this.value;
                var now = System.currentTimeMillis();
                long diffMillis;
                // Only the read of lastSyncTime happens under the state's lock.
                synchronized (state.lock) {
                    diffMillis = now - state.lastSyncTime;
                    s_2 unit = s_2.a;
                }
                // Fires when under 50 ms of the 2000 ms window remain, that is, more than 1950 ms
                // since the last sync. A last sync at 1000 with now at 3000 gives 0 and fires; now
                // at 2000 gives 1000 and skips.
                var remainToSyncDelayMillis = 2_000L - diffMillis;
                var shouldForceRefresh = remainToSyncDelayMillis < 50L;
                if (shouldForceRefresh) {
                    state.sink.invoke(inputString);
                }
                break;
        }
    }
}

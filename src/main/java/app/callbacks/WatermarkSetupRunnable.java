/*
 * Moves a route layer from live display into video export. It switches to snapshot rendering,
 * stops the live scene and loads or removes the HUD watermark and logo images, then prepares the
 * exporter. If the exporter reports an error, it reverts to continuous rendering, frees the
 * images, releases the exporter, and marks the layer finished under its lock so waiting threads
 * wake. On success it installs the exporter and a TimeMapper, resets the frame count, detaches the
 * snapshot listener and posts view updates. It starts rendering only after all of that.
 */
package app.callbacks;

import android.content.res.AssetManager;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.mapbox.maps.MapView;

import app.export.VideoExporter;
import app.map.HudRenderer;
import app.map.RouteFetch;
import app.map.RouteLayer;
import app.map.SceneBuilder;
import app.mapview.MapState;
import app.mapview.MapVisibilityRunnable;
import app.render.RenderLoop;
import app.snapshot.SnapshotRenderer;
import app.support.AnalyticsBridge;

import io.belledex.travelboast.VideoPreviewActivity;

public final class WatermarkSetupRunnable implements Runnable {
    public final VideoExporter callback;
    public final MapState state;
    public final VideoPreviewActivity activity;

    public WatermarkSetupRunnable(MapState mapState, VideoExporter exporter, VideoPreviewActivity videoPreviewActivity) {
        this.state = mapState;
        this.callback = exporter;
        this.activity = videoPreviewActivity;
    }

    @Override
    public final void run() {
        MapState mapState = this.state;
        VideoExporter exporter = this.callback;
        VideoPreviewActivity videoPreviewActivity = this.activity;
        float scale = VideoPreviewActivity.DEFAULT_SCALE;
        RouteLayer routeLayer = mapState.routeLayer;
        // The TimeMapper is built up front but installed only on the success path.
        TimeMapper timeMapper = new TimeMapper(videoPreviewActivity);
        RenderLoop.Mode snapshotMode = RenderLoop.Mode.Snapshot;
        // Switch to snapshot mode before the scene is stopped and rebuilt.
        if (routeLayer.renderMode != snapshotMode) {
            routeLayer.renderMode = snapshotMode;
        }
        SceneBuilder sceneBuilder = routeLayer.scene;
        // The live scene is deactivated and stopped before its route fetch is replaced with a
        // fresh one created from null.
        if (sceneBuilder != null) {
            sceneBuilder.setActive(false);
            sceneBuilder.stop();
            routeLayer.routeFetch = (RouteFetch) routeLayer.createRouteFetch(null);
        }
        // The scene is read again here and used without a null check, so this path requires the
        // layer to have a scene.
        SceneBuilder sceneBuilder2 = routeLayer.scene;
        HudRenderer hudRenderer = sceneBuilder2.hud;
        // With hideWatermark set, any existing watermark and logo are released and their fields
        // nulled, so the HUD shows neither image.
        if (sceneBuilder2.settings.hideWatermark) {
            r7.l_2 watermark = hudRenderer.watermark;
            if (watermark != null) {
                androidx.datastore.preferences.protobuf.k1_2.a(watermark);
                hudRenderer.watermark = null;
            }
            r7.l_2 mapboxLogo = hudRenderer.mapboxLogo;
            if (mapboxLogo != null) {
                androidx.datastore.preferences.protobuf.k1_2.a(mapboxLogo);
                hudRenderer.mapboxLogo = null;
            }
        } else {
            AssetManager assets = bb.q_2.e.c;
            k7.c_2.a_2 internal = k7.c_2.a_2.Internal;
            // Both images are loaded from internal assets, each into a new texture.
            o7.c_2 watermarkFile = new o7.c_2(assets, "images/video_watermark.png", internal);
            Texture watermarkTexture = new Texture(watermarkFile);
            r7.l_2 watermark = new r7.l_2(watermarkTexture);
            hudRenderer.watermark = watermark;
            float screenWidth = hudRenderer.screen.width;
            // Example: screen width 1080 and m of 200 give 1080 - 100 - 100 = 880.
            float halfWidth = watermark.m / 2.0F;
            // Right-aligned: x = screen width minus the watermark's full width
            watermark.n(screenWidth - halfWidth - halfWidth);
            AssetManager logoAssets = bb.q_2.e.c;
            // The logo goes through the same texture path and is then given (20, 20).
            o7.c_2 logoFile = new o7.c_2(logoAssets, "images/video_mapbox_logo.png", internal);
            Texture logoTexture = new Texture(logoFile);
            (hudRenderer.mapboxLogo = new r7.l_2(logoTexture)).l(20.0F, 20.0F);
        }
        // An exception from prepare is turned into an error message rather than propagated.
        try {
            exporter.prepare();
        } catch (Exception e) {
            exporter.setError(e.getMessage());
        }
        // The path is chosen by errorMessage, not by whether prepare threw, so any recorded error
        // reaches this branch.
        if (exporter.errorMessage != null) {
            // Continuous mode is restored, and both HUD images are dropped so a failed export
            // leaves no watermark behind.
            RenderLoop.Mode continuousMode = RenderLoop.Mode.Continuous;
            if (routeLayer.renderMode != continuousMode) {
                routeLayer.renderMode = continuousMode;
            }
            HudRenderer hud = routeLayer.scene.hud;
            r7.l_2 watermark = hud.watermark;
            if (watermark != null) {
                androidx.datastore.preferences.protobuf.k1_2.a(watermark);
                hud.watermark = null;
            }
            r7.l_2 mapboxLogo = hud.mapboxLogo;
            if (mapboxLogo != null) {
                androidx.datastore.preferences.protobuf.k1_2.a(mapboxLogo);
                hud.mapboxLogo = null;
            }
            try {
                exporter.release();
            } catch (Exception e) {
                // Only the first error is kept; a release failure does not overwrite an error
                // recorded by prepare.
                if (exporter.errorMessage == null) {
                    exporter.setError(e.getMessage());
                }
            } catch (Throwable th) {
                // A non-Exception throwable still marks the layer finished and wakes waiters
                // before being rethrown, so no thread stays blocked on the lock.
                synchronized (routeLayer.lock) {
                    routeLayer.finished = true;
                    routeLayer.lock.notifyAll();
                }
                throw th;
            }
            // The normal failure exit marks the layer finished, notifies waiters and returns
            // without starting a render.
            synchronized (routeLayer.lock) {
                routeLayer.finished = true;
                routeLayer.lock.notifyAll();
                return;
            }
        }
        // The success path installs the exporter and TimeMapper, and resets the frame counter so
        // frames for this export are counted from zero.
        routeLayer.exporter = exporter;
        routeLayer.timeMapper = timeMapper;
        routeLayer.frameCounter = 0;
        AnalyticsBridge analyticsBridge = routeLayer.snapshotListener;
        // Snapshot hand-off happens only when a listener is attached; its holder is cast to
        // MapState.
        if (analyticsBridge != null) {
            float viewportWidth = routeLayer.viewport.width;
            MapState mapState2 = (MapState) analyticsBridge.holder;
            SnapshotRenderer snapshotRenderer = mapState2.snapshotRenderer;
            if (snapshotRenderer != null) {
                // Clears the snapshot renderer's listener reference so it stops reporting to this
                // holder.
                snapshotRenderer.listenerRef.set(null);
            }
            View view = mapState2.mapView;
            if (view != null) {
                // The view runnables are posted to run later on the view's thread, not inline.
                view.post(new h.f_2(view, 1));
            }
            MapView mapView = mapState2.mapView;
            if (mapView != null) {
                mapView.post(new MapVisibilityRunnable(mapView, true));
            }
        }
        // Rendering starts last, after the exporter, TimeMapper and counter are in place.
        routeLayer.beginRender();
    }
}

package app.handlers;

import android.content.res.AssetManager;
import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.mapbox.maps.MapView;

import io.belledex.travelboast.VideoPreviewActivity;

/**
 * Switches the preview renderer to snapshot mode, adds or removes the video
 * watermarks and prepares the recorder. If the recorder reports an error, the
 * renderer goes back to continuous mode and the recorder is finished;
 * otherwise recording starts.
 */
public final class PreviewLoadTask implements Runnable {

    public final app.capture.VideoPreviewFragment mapFragment;
    public final recording.VideoRecorder loader;
    public final VideoPreviewActivity activity;

    public PreviewLoadTask(app.capture.VideoPreviewFragment mapFragment,
                           recording.VideoRecorder loader,
                           VideoPreviewActivity activity) {
        this.mapFragment = mapFragment;
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Copying the fields to locals keeps the whole run working on one fragment, recorder and
        // activity.
        app.capture.VideoPreviewFragment mapFragment = this.mapFragment;
        recording.VideoRecorder loader = this.loader;
        VideoPreviewActivity activity = this.activity;

        app.level.PathStateFactory controller = mapFragment.previewController;
        DelegatingCallback callback = new DelegatingCallback(activity);
        render.RenderLoop.Mode snapshotMode = render.RenderLoop.Mode.Snapshot;
        // Snapshot mode is set before the scene is frozen and rendered once below. The check skips
        // the write when the mode is already snapshot.
        if (controller.renderMode != snapshotMode) {
            controller.renderMode = snapshotMode;
        }
        app.level.SceneBuilder scene = controller.scene;
        // With no scene, the one-off render is skipped and lastResult keeps its earlier value.
        if (scene != null) {
            scene.setAnimating(false);
            scene.update();
            controller.lastResult = (app.level.RenderResult) controller.render(null);
        }
        app.level.SceneBuilder currentScene = controller.scene;
        app.level.WatermarkOverlay overlay = currentScene.overlay;
        // Each sprite is disposed and then nulled, so the error path below, which checks for null,
        // never disposes it twice.
        if (currentScene.config.hideWatermark) {
            sprites.TextureSprite watermark = overlay.watermark;
            if (watermark != null) {
                textures.TextureFactory.dispose(watermark);
                overlay.watermark = null;
            }
            sprites.TextureSprite logo = overlay.logo;
            if (logo != null) {
                textures.TextureFactory.dispose(logo);
                overlay.logo = null;
            }
        } else {
            // Both textures are loaded from the app's internal assets every time this branch runs.
            AssetManager assets = platform.AppPlatform.files.assets;
            storage.FileStore.Location internal = storage.FileStore.Location.Internal;
            assetio.AssetFile watermarkFile =
                    new assetio.AssetFile(assets, "images/video_watermark.png", internal);
            Texture watermarkTexture = new Texture(watermarkFile);
            sprites.TextureSprite watermark = new sprites.TextureSprite(watermarkTexture);
            overlay.watermark = watermark;
            // For example, a 1080-wide viewport and a 200-wide sprite give x = 880, so the sprite
            // ends exactly at the right edge.
            float viewWidth = overlay.viewport.width;
            float halfWidth = watermark.width / 2.0F;
            // align the watermark with the right edge
            watermark.setX(viewWidth - halfWidth - halfWidth);
            AssetManager logoAssets = platform.AppPlatform.files.assets;
            assetio.AssetFile logoFile =
                    new assetio.AssetFile(logoAssets, "images/video_mapbox_logo.png", internal);
            // The logo sits a fixed 20 units in from the origin on both axes, whatever the
            // viewport size.
            Texture logoTexture = new Texture(logoFile);
            (overlay.logo = new sprites.TextureSprite(logoTexture)).setPosition(20.0F, 20.0F);
        }

        // A thrown prepare error is turned into loader.fail, so the single error check below
        // covers both thrown and reported failures.
        try {
            loader.prepare();
        } catch (Exception ex) {
            loader.fail(ex.getMessage());
        }

        // On error, everything this task set up is undone: continuous mode comes back, both
        // overlay sprites are released and the recorder is finished.
        if (loader.error != null) {
            render.RenderLoop.Mode continuousMode = render.RenderLoop.Mode.Continuous;
            if (controller.renderMode != continuousMode) {
                controller.renderMode = continuousMode;
            }
            app.level.WatermarkOverlay sceneOverlay = controller.scene.overlay;
            sprites.TextureSprite overlaySprite = sceneOverlay.watermark;
            if (overlaySprite != null) {
                textures.TextureFactory.dispose(overlaySprite);
                sceneOverlay.watermark = null;
            }
            sprites.TextureSprite tileSprite = sceneOverlay.logo;
            if (tileSprite != null) {
                textures.TextureFactory.dispose(tileSprite);
                sceneOverlay.logo = null;
            }

            // An exception from finish is recorded only when no earlier error exists, so the first
            // message is kept. The finally block runs in every case.
            try {
                loader.finish();
            } catch (Exception ex) {
                if (loader.error == null) {
                    loader.fail(ex.getMessage());
                }
            } finally {
                // wake the threads waiting for the preview to finish
                synchronized (controller.lock) {
                    controller.finished = true;
                    controller.lock.notifyAll();
                }
            }
        } else {
            // The recorder, callback and a frame count of zero are all in place before
            // beginRecording is called.
            controller.recorder = loader;
            controller.recordCallback = callback;
            controller.recordedFrames = 0;
            app.capture.RouteActionHandler handler = controller.routeHandler;
            if (handler != null) {
                float scale = controller.settings.scale;
                // The handler's owner must be a VideoPreviewFragment, or this cast throws.
                app.capture.VideoPreviewFragment frag = (app.capture.VideoPreviewFragment) handler.owner;
                frames.FrameCapture capture = frag.frameCapture;
                if (capture != null) {
                    capture.pending.set(null);
                }
                View view = frag.mapView;
                if (view != null) {
                    // Both posts run later on the view's thread, after beginRecording below has
                    // already been called.
                    view.post(new RatingPromptTask(view, 1));
                }
                MapView mapView = frag.mapView;
                if (mapView != null) {
                    mapView.post(new app.capture.StyleTransitionTask(mapView, true));
                }
            }
            controller.beginRecording();
        }
    }
}

package app.handlers;

import android.content.res.AssetManager;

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
        render.RenderLoop.Mode snapshotMode = render.RenderLoop.Mode.Snapshot;
        // Snapshot mode is set before the scene is frozen and restarted below. The check skips
        // the write when the mode is already snapshot.
        if (controller.renderMode != snapshotMode) {
            controller.renderMode = snapshotMode;
        }
        app.level.SceneBuilder scene = controller.scene;
        // With no scene, the scene's restart is skipped and the state keeps its earlier value.
        if (scene != null) {
            scene.animating = false;
            controller.state = controller.createState(null);
        }
        app.level.SceneBuilder currentScene = controller.scene;
        app.level.WatermarkOverlay overlay = currentScene.overlay;
        // Each sprite is disposed and then nulled, so the error path below, which checks for null,
        // never disposes it twice.
        if (currentScene.overlaySettings.flipped) {
            sprites.TextureSprite watermark = overlay.watermark;
            if (watermark != null) {
                watermark.bitmap.recycle();
                overlay.watermark = null;
            }
            sprites.TextureSprite logo = overlay.logo;
            if (logo != null) {
                logo.bitmap.recycle();
                overlay.logo = null;
            }
        } else {
            // Both textures are loaded from the app's internal assets every time this branch runs.
            AssetManager assets = activity.getAssets();
            sprites.TextureSprite watermark = sprites.TextureSprite.fromAsset(assets, "images/video_watermark.png");
            overlay.watermark = watermark;
            // For example, a 1080-wide frame and a 200-wide sprite give x = 880, so the sprite
            // ends exactly at the right edge.
            float viewWidth = loader.width;
            float halfWidth = watermark.width / 2.0F;
            // align the watermark with the right edge
            watermark.setX(viewWidth - halfWidth - halfWidth);
            AssetManager logoAssets = activity.getAssets();
            // The logo sits a fixed 20 units in from the origin on both axes, whatever the
            // frame size.
            (overlay.logo = sprites.TextureSprite.fromAsset(logoAssets, "images/video_mapbox_logo.png")).setPosition(20.0F, 20.0F);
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
                overlaySprite.bitmap.recycle();
                sceneOverlay.watermark = null;
            }
            sprites.TextureSprite tileSprite = sceneOverlay.logo;
            if (tileSprite != null) {
                tileSprite.bitmap.recycle();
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
                synchronized (controller.videoReadyLock) {
                    controller.videoReady = true;
                    controller.videoReadyLock.notifyAll();
                }
            }
        } else {
            // The recorder and a frame count of zero are in place before beginRecording is called.
            controller.recorder = loader;
            controller.recordedFrames = 0;
            controller.beginRecording();
        }
    }
}

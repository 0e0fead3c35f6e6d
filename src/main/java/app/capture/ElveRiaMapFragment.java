/*
 * Hosts a two-unit GameScreen in a fragment and keeps its setup in plain fields so it can be
 * written to and read back from a Bundle. Saved state is restored before the view is built. The
 * view builder then copies every field into a fresh screen. The setters update the fields and,
 * once it exists, the live screen. Route colour and dash style become pending values on the
 * screen.
 */
package app.capture;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.handlers.ApiKeyStore;
import app.handlers.ConsentAndRemoteConfigCallback;

import app.level.GameScreen;

import app.media.TextRenderer;

import app.support.ItemQueue;

import lifecycle.FragmentBinder;

import scene.Bounds4f;

import v7.DepthTest;

public class ElveRiaMapFragment extends g7.e_2 {
    public final TextRenderer loadingCallback;
    public GameScreen mapView;
    public String[] unitTypes;
    public String[] avatarPhotos;
    public String roadType;
    public float roadOpacity;
    public boolean showTransparent;
    public boolean drawWatermark;
    public int targetPosition;
    public Bounds4f clearColor;
    public ConsentAndRemoteConfigCallback styleConfig;
    public int pathColor;
    public boolean pathDash;

    public ElveRiaMapFragment() {
        this.loadingCallback = new TextRenderer();
        this.unitTypes = new String[]{"", ""};
        this.avatarPhotos = new String[]{"", ""};
        this.roadOpacity = 0.0f;
        this.targetPosition = 0;
        // Packed RGB red: Color.red gives 255, and green and blue give 0.
        this.pathColor = 16711680;
        this.pathDash = false;
    }

    @Override
    public final void Q(Bundle bundle) {
        super.Q(bundle);
        // Reads back the keys written by b0; the clear colour array is expected to hold four
        // floats in the order they were saved.
        if (bundle != null) {
            var clearColor_ = bundle.getFloatArray("CLEAR_COLOR");
            clearColor = new Bounds4f(clearColor_[0], clearColor_[1], clearColor_[2], clearColor_[3]);
            unitTypes = bundle.getStringArray("UNIT_TYPES");
            avatarPhotos = bundle.getStringArray("AVATAR_PHOTOS");
            roadType = bundle.getString("ROAD_TYPE");
            roadOpacity = bundle.getFloat("ROAD_OPACITY");
            drawWatermark = bundle.getBoolean("DRAW_WATERMARK");
            showTransparent = bundle.getBoolean("SHOW_TRANSPARENT");
            targetPosition = bundle.getInt("TARGET_POSITION");
            pathDash = bundle.getBoolean("PATH_DASH");
            pathColor = bundle.getInt("PATH_COLOR");
        }
        // Runs whether or not state was restored, with the same TextRenderer that is later handed
        // to the screen as its assets.
        FragmentBinder.attach(this, loadingCallback);
    }

    @Override
    public final View R(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        var apiKey = (String) ApiKeyStore.lazySupplierB.getValue();
        // Each view build makes a new screen from the stored API key and resets its timing and
        // pending fields, so nothing carries over from an earlier view.
        var context2 = new GameScreen(apiKey);
        context2.steps = new ItemQueue<>(GameScreen.Step.class);
        context2.roadName = "";
        context2.roadSpacing = 0.0f;
        context2.lastSpawnTime = 0.0;
        context2.elapsedTime = 0.0;
        context2.pendingRestart = null;
        context2.startTime = System.currentTimeMillis();
        context2.pendingIndex = -1;
        context2.pendingZoom = null;
        context2.pendingCameraOffset = null;
        context2.assets = loadingCallback;
        mapView = context2;
        var clearColor2 = clearColor;
        // The restored clear colour becomes both the current colour and the pending restart value.
        context2.pendingRestart = context2.clearColor = clearColor2;
        // Adds one step each for positions 0 and 1, so unitTypes and avatarPhotos need at least
        // two entries; flip always starts false here.
        for (var i = 0; i < 2; i++) {
            var context3 = mapView;
            var unitType = unitTypes[i];
            var avatarPhoto = avatarPhotos[i];
            var showTransparent_ = showTransparent;
            var drawWatermark_ = drawWatermark;
            var step = new GameScreen.Step(i, unitType, avatarPhoto, showTransparent_, drawWatermark_, false);
            context3.steps.add(step);
        }
        mapView.roadName = roadType;
        mapView.roadSpacing = roadOpacity;
        mapView.music = styleConfig;
        mapView.pendingIndex = targetPosition;
        // Must run after mapView is assigned, because it writes the camera offset onto that
        // screen.
        updateRouteColor();
        // A dashed path sets the pending zoom to 7; otherwise it is 0.
        mapView.pendingZoom = pathDash ? 7.0f : 0;
        var options2 = new g7.a_2();
        options2.f = new h7.a_2();
        options2.e = 4;
        options2.g = false;
        options2.h = true;
        options2.a = 8;
        options2.b = 8;
        options2.c = 8;
        options2.d = 8;
        return u0(mapView, options2);
    }

    @Override
    public final void T() {
        this.X = true;
        mapView.dispose();
    }

    @Override
    public final void b0(Bundle bundle) {
        var color = clearColor;
        // Writes the keys that Q reads. clearColor is dereferenced here, so it must be set before
        // state is saved.
        bundle.putFloatArray("CLEAR_COLOR", new float[]{color.a, color.b, color.c, color.d});
        bundle.putStringArray("UNIT_TYPES", unitTypes);
        bundle.putStringArray("AVATAR_PHOTOS", avatarPhotos);
        bundle.putString("ROAD_TYPE", roadType);
        bundle.putFloat("ROAD_OPACITY", roadOpacity);
        bundle.putBoolean("SHOW_TRANSPARENT", showTransparent);
        bundle.putBoolean("DRAW_WATERMARK", drawWatermark);
        bundle.putInt("TARGET_POSITION", targetPosition);
        bundle.putInt("PATH_COLOR", pathColor);
        bundle.putBoolean("PATH_DASH", pathDash);
    }

    /**
     * Splits pathColor into 0-255 channels and stores the first three as the screen's pending
     * camera offset; the alpha of 255 is dropped. For example, 16711680 gives 255, 0, 0. mapView
     * must be non-null.
     */
    public final void updateRouteColor() {
        var r = Color.red(pathColor);
        var g = Color.green(pathColor);
        var b = Color.blue(pathColor);
        var color = new Bounds4f(r, g, b, 255);
        var screen = mapView;
        var defaultValue = DepthTest.DEFAULT;
        screen.pendingCameraOffset = new DepthTest(color.a, color.b, color.c);
    }

    /**
     * The fields are kept even before the screen exists, so the next view build and any saved
     * state use them.
     */
    public final void setRoad(String roadType, float roadOpacity) {
        this.roadType = roadType;
        this.roadOpacity = roadOpacity;
        var screen = mapView;
        if (screen != null) {
            screen.roadName = roadType;
            screen.roadSpacing = roadOpacity;
        }
    }

    /**
     * pos indexes the two unit arrays, so only 0 or 1 fits the defaults. The transparency and
     * watermark flags are shared by both units. flip is never stored; it only reaches a live
     * screen as a newly queued step.
     */
    public final void updateUnit(int pos, String type, String avatarPhoto, boolean showTransparent, boolean drawWatermark, boolean flip) {
        unitTypes[pos] = type;
        avatarPhotos[pos] = avatarPhoto;
        this.showTransparent = showTransparent;
        this.drawWatermark = drawWatermark;
        var screen = mapView;
        if (screen != null) {
            var step = new GameScreen.Step(pos, type, avatarPhoto, showTransparent, drawWatermark, flip);
            screen.steps.add(step);
        }
    }
}

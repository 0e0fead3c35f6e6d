/*
 * Hosts a RoutePlaybackScene in a fragment, saving the clear colour and unit type to a Bundle and
 * restoring them under the same keys. The view builder makes a fresh scene each time, resets its
 * timing and route fields, and passes the unit type as its pending route.
 */
package app.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.handlers.ApiKeyStore;

import app.level.RoutePlaybackScene;

import app.media.TextRenderer;

import lifecycle.FragmentBinder;

import scene.Bounds4f;

public class RoadMapFragment extends g7.e_2 {
    public RoutePlaybackScene mapView;
    public Bounds4f clearColor;
    public String unitType;
    public final TextRenderer lifecycleHelper;

    public RoadMapFragment() {
        this.lifecycleHelper = new TextRenderer();
    }

    @Override
    public final void Q(Bundle bundle) {
        super.Q(bundle);
        if (bundle != null) {
            // Expects the four floats that b0 wrote.
            var color = bundle.getFloatArray("CLEAR_COLOR");
            clearColor = new Bounds4f(color[0], color[1], color[2], color[3]);
            unitType = bundle.getString("UNIT_TYPE");
        }
        FragmentBinder.attach(this, lifecycleHelper);
    }

    @Override
    public final View R(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        var apiKey = (String) ApiKeyStore.lazySupplierB.getValue();
        var apiKey2 = new RoutePlaybackScene(apiKey);
        apiKey2.elapsedTime = 0.0;
        apiKey2.nextEventTime = 0.0;
        apiKey2.offset = 0.0f;
        apiKey2.currentRoute = null;
        apiKey2.sceneConfig = lifecycleHelper;
        mapView = apiKey2;
        var clearColor2 = clearColor;
        apiKey2.clearColor = clearColor2;
        // The unit type goes in as the pending route, while currentRoute starts null.
        apiKey2.pendingRoute = unitType;
        var options2 = new g7.a_2();
        options2.f = new h7.a_2();
        options2.e = 4;
        options2.g = false;
        options2.h = true;
        options2.a = 8;
        options2.b = 8;
        options2.c = 8;
        options2.d = 8;
        return u0(apiKey2, options2);
    }

    @Override
    public final void T() {
        this.X = true;
        var scene = mapView;
        // Disposal is skipped when no view was ever built.
        if (scene != null) {
            scene.dispose();
        }
    }

    @Override
    public final void b0(Bundle bundle) {
        var color = clearColor;
        // clearColor is dereferenced, so a colour must have been restored or set before state is
        // saved.
        bundle.putFloatArray("CLEAR_COLOR", new float[]{color.a, color.b, color.c, color.d});
        bundle.putString("UNIT_TYPE", unitType);
    }
}

/*
 * Writes one scale value into the renderer's overlay settings, its scene settings and every scene
 * node, then updates the layout and reapplies the current state.
 */
package app.handlers;

import app.level.OverlaySettings;
import app.level.PathStateFactory;
import app.level.SceneBuilder;
import app.level.SceneBuilder2;
import scene.SceneNode;

/**
 * Runnable, применяющий масштаб к отрисовщику {@code PathStateFactory}.
 */
public final class ApplyScaleRunnable implements Runnable {

    public final PathStateFactory presenter;
    public final double scale;

    public ApplyScaleRunnable(PathStateFactory presenter, double scale) {
        this.presenter = presenter;
        this.scale = scale;
    }

    @Override
    public void run() {
        SceneBuilder f = presenter.renderer;
        // With no renderer yet the call is dropped; the scale is not kept for later.
        if (f == null) return;

        OverlaySettings aSettings = f.context;
        aSettings.scale = (float) scale;

        SceneBuilder2 h = f.scene;
        h.settings.scale = (float) scale;

        // Масштабируем каждый узел сцены
        for (SceneNode node : h.model.nodes)
            node.scale = (float) scale;

        // The layout update and the state reapply come only after every scale field has been
        // written, so both run with the new value.
        f.layout.update(false);
        f.applyState(f.state);
    }
}

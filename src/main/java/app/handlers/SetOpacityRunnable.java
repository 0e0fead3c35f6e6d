/*
 * Writes an opacity value into the renderer's context when run; unlike the scale runnable, it
 * makes no layout or state call afterward.
 */
package app.handlers;

import app.level.PathStateFactory;
import app.level.PreviewRenderer;

/**
 * Runnable, устанавливающий прозрачность отображения.
 */
public final class SetOpacityRunnable implements Runnable {

    public final PathStateFactory presenter;
    public final float opacity;

    public SetOpacityRunnable(PathStateFactory presenter, float opacity) {
        this.presenter = presenter;
        this.opacity = opacity;
    }

    @Override
    public void run() {
        PreviewRenderer h = presenter.renderer;
        // With no renderer the opacity value is dropped, not kept for a later renderer.
        if (h != null)
            h.context.opacity = opacity;
    }
}

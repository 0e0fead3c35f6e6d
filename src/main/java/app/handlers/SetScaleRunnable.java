/*
 * Narrows the stored double to float and passes it to setScale; for example 0.1 becomes the
 * nearest float, 0.1f.
 */
package app.handlers;

import app.level.PathStateFactory;

/**
 * Runnable, выставляющий масштаб через
 * {@link PathStateFactory#setScale(float)}.
 */
public final class SetScaleRunnable implements Runnable {

    public final PathStateFactory presenter;
    public final double scale;

    public SetScaleRunnable(PathStateFactory presenter, double scale) {
        this.presenter = presenter;
        this.scale = scale;
    }

    @Override
    public void run() {
        presenter.setScale((float) scale);
    }
}

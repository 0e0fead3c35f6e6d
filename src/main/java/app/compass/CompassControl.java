/*
 * Declares the operations a compass view must support: enabling, showing, rotating and reading the
 * rotation back, setting its image, gravity, alpha and padding, checking availability and
 * requesting layout.
 */
package app.compass;

import android.graphics.drawable.Drawable;

/**
 * Control of a compass view.
 */
public interface CompassControl {

    void setCompassEnabled(boolean enabled);

    void setCompassVisible(boolean visible);

    void setCompassRotation(float degrees);

    float getCompassRotation();

    void setCompassImage(Drawable drawable);

    void setCompassGravity(int gravity);

    void setCompassAlpha(float alpha);

    boolean isCompassAvailable();

    void setCompassPadding(int left, int top, int right, int bottom);

    void requestLayout();
}

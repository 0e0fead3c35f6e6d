/*
 * Contract for whatever draws the compass: callers can query whether it is enabled and its
 * rotation, change its look and placement, and ask for a new layout.
 */
package compass;

import android.graphics.drawable.Drawable;

public interface CompassHost {
    boolean isCompassEnabled();

    float getCompassRotation();

    void setCompassAlpha(float alpha);

    void setCompassEnabled(boolean enabled);

    void setCompassGravity(int gravity);

    void setCompassImage(Drawable drawable);

    void setCompassPadding(int left, int top, int right, int bottom);

    void setCompassRotation(float degrees);

    void setCompassVisible(boolean visible);

    void requestLayout();
}

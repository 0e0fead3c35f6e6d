/*
 * Lets callers configure a view's layout, look and click handling through a narrow interface, then
 * request a new layout pass.
 */
package app.map2;

import android.view.View;

public interface ViewDelegate {
    void setEnable(boolean enabled);
    void setGravity(int gravity);
    void setIconColor(int color);
    void setPadding(int left, int top, int right, int bottom);
    void setViewOnClickListener(View.OnClickListener listener);
    void requestLayout();
}

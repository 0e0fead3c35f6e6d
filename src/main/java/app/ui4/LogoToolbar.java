/*
 * Toolbar contract for setting content insets, toggling the logo, setting its gravity, and
 * requesting layout.
 */
package app.ui4;

public interface LogoToolbar {
    void setContentInsets(int left, int top, int right, int bottom);

    void requestLayout();

    void setLogoEnabled(boolean enabled);

    void setLogoGravity(int gravity);
}

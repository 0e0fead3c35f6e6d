/*
 * Hides the icon in a VehicleSpecBinding on two calls: a(Drawable) hides it only when keepVisible
 * is false, and b() always hides it. a ignores the Drawable it receives.
 */
package io.belledex.travelboast.user;

import android.graphics.drawable.Drawable;
import android.view.View;

import databinding.VehicleSpecBinding;

import g9.e_2;

public final class ImageLoadCallback implements e_2<Drawable> {
    public final VehicleSpecBinding binding;
    public final boolean keepVisible;

    public ImageLoadCallback(VehicleSpecBinding binding, boolean keepVisible) {
        this.binding = binding;
        this.keepVisible = keepVisible;
    }

    @Override
    public final void a(Drawable result) {
        if (!keepVisible) {
            binding.icon.setVisibility(View.GONE);
        }
    }

    @Override
    public final void b() {
        binding.icon.setVisibility(View.GONE);
    }
}

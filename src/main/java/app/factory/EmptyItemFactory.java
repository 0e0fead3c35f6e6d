/*
 * Ignores both the render config and the attributes, and returns a new EmptyItem on each call.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import items.EmptyItem;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class EmptyItemFactory implements ItemFactory {

    @Override
    public final Object create(RenderConfig config, f_2 props) {
        return new EmptyItem();
    }
}

/*
 * Returns a new SimpleItem on each call, reading neither the render config nor the attributes.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class NoArgItemFactory implements ItemFactory {
    @Override
    public final Object create(RenderConfig config, f_2 props){
        return new items.SimpleItem();
    }
}

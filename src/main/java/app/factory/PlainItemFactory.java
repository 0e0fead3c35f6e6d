/*
 * Creates a new PlainItem from the render config's style on each call; the attribute set is left
 * unread.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class PlainItemFactory implements ItemFactory {
    @Override
    public final Object create(RenderConfig config, f_2 props){
        return new items.PlainItem(config.style);
    }
}

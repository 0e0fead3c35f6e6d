/*
 * Creates a new LabelItem styled with the config's style on each call, without reading any
 * attributes.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import items.LabelItem;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class LabelFactory implements ItemFactory {
    @Override
    public final Object create(RenderConfig config, f_2 props) {
        return new LabelItem(config.style);
    }
}

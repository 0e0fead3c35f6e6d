/*
 * Creates a TaggedItem from the config's style and tag handler, plus the TAG attribute read from
 * the attribute set.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import props.ItemProps;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class TaggedItemFactory implements ItemFactory {
    @Override
    public final Object create(RenderConfig config, f_2 props) {
        return new items.TaggedItem(config.style, ItemProps.TAG.get(props), config.tagHandler);
    }
}

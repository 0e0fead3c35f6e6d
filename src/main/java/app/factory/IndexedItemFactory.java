/*
 * Creates an IndexedItem from the config's style and the INDEX attribute, which is read from the
 * attribute set and unboxed to an int.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import props.ItemProps;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class IndexedItemFactory implements  ItemFactory {
    @Override
    public final Object create(RenderConfig output, f_2 att) {
        return new items.IndexedItem(output.style, ItemProps.INDEX.get(att).intValue());
    }
}

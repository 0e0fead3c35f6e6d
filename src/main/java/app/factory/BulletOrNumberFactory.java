/*
 * Picks a bullet or numbered list item from the attributes, and gives either one the render
 * config's style.
 */
package app.factory;

import com.google.android.gms.ads.nativead.f_2;

import props.ItemProps;
import props.ItemStyle;

import rendering.ItemFactory;
import rendering.RenderConfig;

public final class BulletOrNumberFactory implements ItemFactory {

    @Override
    public final Object create(RenderConfig output, f_2 att) {
        ItemStyle src = output.style;
        // Any list type other than BULLET, null included, produces a number item; order number 3
        // gets the label "3." followed by a non-breaking space.
        return ItemProps.ListType.BULLET == ItemProps.LIST_TYPE.get(att)
                ? new items.BulletItem(src, ItemProps.BULLET_LEVEL.get(att).intValue()
        ) : new items.NumberItem(src, String.valueOf(ItemProps.ORDER_NUMBER.get(att)) + ".\u00a0"
        );
    }
}

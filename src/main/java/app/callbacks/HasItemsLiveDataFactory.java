/*
 * Each invoke creates a new object seeded with true if PurchaseQueryManager.purchaseCache has
 * entries, and false if it is empty.
 */
package app.callbacks;

import io.belledex.travelboast.PurchaseQueryManager;

public final class HasItemsLiveDataFactory implements zn.a_2 {
    @Override
    public final Object invoke() {
        return new androidx.lifecycle.t_2<>(Boolean.valueOf(!PurchaseQueryManager.purchaseCache.isEmpty()));
    }
}

package app.handlers;

/** Returns a LiveData holding whether the billing helper's products are non-empty. */
public final class NonEmptyLiveDataFactory implements app.functions.Function0 {
    @Override
    public Object invoke() {
        // Holds the non-empty state as it is at the moment of this call.
        return new androidx.lifecycle.s_2<>(Boolean.valueOf(!io.belledex.travelboast.BillingHelper.products.isEmpty()));
    }
}

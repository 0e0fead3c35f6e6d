/*
 * Deferred action that selects the captured chip through the adapter's selectChip, passing false
 * as the last argument.
 */
package app.callbacks;

import com.google.android.material.chip.Chip;

import app.databinding.ChipFilterBinding;
import io.belledex.travelboast.ModelListAdapter;

public final /* synthetic */ class ChipSelectionInvoker implements zn.a_2 {
    public final /* synthetic */ ModelListAdapter owner;
    public final /* synthetic */ ModelListAdapter.ChipHolder holder;
    public final /* synthetic */ Chip chip;

    public /* synthetic */ ChipSelectionInvoker(ModelListAdapter owner, ModelListAdapter.ChipHolder holder, Chip chip) {
        this.owner = owner;
        this.holder = holder;
        this.chip = chip;
    }

    public final Object invoke() {
        // The binding is read from the holder when invoke runs, not at construction, so the
        // holder's current binding is used.
        ChipFilterBinding binding = this.holder.binding;
        this.owner.selectChip(binding, this.chip, false);
        return kn.r_2.a;
    }
}

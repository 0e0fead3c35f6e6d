/*
 * Deferred action that asks an EditorMapAdapter to bind a chip against a header's indicator views,
 * with false as the last flag, and returns Unit.
 */
package app.handlers;

import com.google.android.material.chip.Chip;

import app.functions.Function0;
import app.lang.Unit;

import io.belledex.travelboast.EditorMapAdapter;

public final class ChipPositionAction implements Function0 {
    public final Chip chip;
    public final EditorMapAdapter owner;
    public final EditorMapAdapter.Header header;

    public ChipPositionAction(EditorMapAdapter owner, EditorMapAdapter.Header header, Chip chip) {
        this.owner = owner;
        this.header = header;
        this.chip = chip;
    }

    @Override
    public final Object invoke() {
        // indicatorViews is read from the header when the action is invoked, not when it is
        // constructed.
        this.owner.bindChip(header.indicatorViews, chip, false);
        return Unit.INSTANCE;
    }
}

/*
 * Disables the panel's action button on click, then starts a purchases query whose result goes to
 * a DownloadResultPoster built from the same holder and adapter.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import io.belledex.travelboast.BillingHelper;
import io.belledex.travelboast.EditorMapAdapter;

public final class ExportButtonClickListener implements View.OnClickListener {

    public final EditorMapAdapter.PanelHolder holder;
    public final EditorMapAdapter owner;

    public ExportButtonClickListener(EditorMapAdapter.PanelHolder holder, EditorMapAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Блокируем кнопку.
        ((Button) holder.binding.actionButton).setEnabled(false);

        // The button is disabled before the query starts, so repeated taps on it cannot start a
        // second query from this listener.
        BillingHelper.queryPurchases(
                new DownloadResultPoster(holder, owner));
    }
}

/*
 * On each showing of a MapActivity dialog, restarts a tap counter and turns repeated taps on the
 * dialog's message text into a hidden tutorial skip, with toasts counting down from the fourth
 * tap.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import app.route2.Route;
import io.belledex.travelboast.EditorStep;
import io.belledex.travelboast.MapActivity;

/**
 * Resets the message click count when the dialog is shown and attaches a
 * click handler to the dialog's message view.
 */
public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final MapActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogShowListener2(MapActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        MapActivity outer = this.activity;
        // The count restarts at every show, so taps from an earlier showing don't carry over.
        outer.tutorialClicks = 0;
        TextView msgView = (TextView) this.dialog.findViewById(android.R.id.message);
        // Without a message view the dialog shows normally and no taps are counted.
        if (msgView != null) {
            // ClickHandler's kind 1 (merged with the account screen), written here.
            msgView.setOnClickListener(v -> {
                outer.tutorialClicks += 1;
                // Order matters: when the tutorial is already disabled, the fourth and later taps
                // only show this notice and never reach the skip. Otherwise every tap from the
                // seventh on runs the skip again.
                if (outer.getConversationState() == EditorStep.DISABLED && outer.tutorialClicks >= 4) {
                    Toast.makeText(outer, "Not needed, the tutorial is already disabled", Toast.LENGTH_SHORT).show();
                } else if (outer.tutorialClicks >= 7) {
                    // Skipping marks the tutorial completed, clears undo/redo and applies a fixed
                    // two-point route.
                    outer.stopTutorial();
                    Route route = new Route();
                    route.points.add(new Route.TripPoint(48.137154, 11.576124, "car_01", "", "", "", new app.route.MediaDescription()));
                    route.points.add(new Route.TripPoint(47.553707, 9.693013, "car_01", "", "", "", new app.route.MediaDescription()));
                    outer.showRoute(route);
                    Toast.makeText(outer, "You have skipped the tutorial!", Toast.LENGTH_SHORT).show();
                } else if (outer.tutorialClicks >= 4) {
                    // For example, the fifth tap shows 7 - 5 = 2 clicks away; taps 4 to 6 count
                    // down 3, 2, 1.
                    Toast.makeText(outer, "You are " + (7 - outer.tutorialClicks) + " clicks away from skipping the tutorial", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

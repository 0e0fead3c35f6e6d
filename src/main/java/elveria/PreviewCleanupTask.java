package elveria;

import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry;

public final class PreviewCleanupTask implements Runnable {
    public final RoutePreviewManager owner;
    public final String key;

    public PreviewCleanupTask(RoutePreviewManager owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    // Renders a preview when the entry has none, then always drops the key from the in-flight set
    @Override
    public final void run() {
        RoutePreviewManager owner = this.owner;
        String key = this.key;
        // try/finally removes the key from inFlight even when renderPreview throws, so the key
        // never stays marked in flight.
        try {
            ElveRiaHistoryEntry entry = owner.entries.get(key);
            // A missing entry also counts as having no preview, so a preview is rendered for it
            // too.
            if ((entry != null ? entry.getPreviewFile() : null) == null) {
                owner.renderPreview(key);
            }
        } finally {
            owner.inFlight.remove(key);
        }
    }
}

/*
 * Runs one of two deferred updates by kind: 0 applies the current preview map style to a scene
 * controller, and any other kind sends event 1028 through an event collector and then releases its
 * listeners.
 */
package app.handlers;

import io.belledex.travelboast.VideoPreviewActivity;

public final class PreviewUpdateTask implements Runnable {

    public final int kind;
    public final Object target;

    public PreviewUpdateTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                app.level.PathStateFactory controller = (app.level.PathStateFactory) target;
                String style = VideoPreviewActivity.PreviewSettings.mapStyle;
                // Without a scene nothing changes, not even the settings, so the style takes
                // effect only once a scene exists.
                if (controller.scene != null) {
                    controller.backgroundColor = app.level.MapStyle.forKey(style).backgroundColor;
                    controller.scene.config.style = style;
                    app.level.ViewSettings settings = controller.settings;
                    settings.style = style;
                    // The style is written to the background color, scene config and settings
                    // before reload, so the reload at the stored scale uses the new style.
                    controller.reload(settings.scale);
                }
                break;

            default:
                analytics.EventCollector next = (analytics.EventCollector) target;
                next.sendEvent(next.currentEventTime(), 1028, new androidx.fragment.app.a_2());
                next.listeners.release();
                break;
        }
    }
}

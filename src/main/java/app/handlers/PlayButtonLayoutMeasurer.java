/*
 * Records layout measurements on MapActivity once views are laid out; the argument is ignored and
 * every value comes from view lookups on the activity. A missing view id leaves a null view and
 * throws NullPointerException.
 */
package app.handlers;

import android.view.View;

import io.belledex.travelboast.MapActivity;

/** Measures the play button and fromLocation view positions in MapActivity. */
public final class PlayButtonLayoutMeasurer implements kotlin.jvm.functions.Function1 {
    public final MapActivity activity;

    public PlayButtonLayoutMeasurer(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object rootView) {
        MapActivity act = this.activity;
        View decorContent = act.findViewById(android.R.id.content).getRootView();
        View playButton = act.findViewById(io.belledex.travelboast.R.id.playButton);
        View boardFrame = decorContent.findViewById(io.belledex.travelboast.R.id.content_framelayout);
        View fromLocation = act.findViewById(io.belledex.travelboast.R.id.fromLocation);
        // The play button offset is measured from the content frame's top, not from the screen.
        act.playButtonOffset = playButton.getY() - boardFrame.getY();
        float y = fromLocation.getY();
        // Marks a point 80% down the fromLocation view; e.g. y 100 and height 50 give 100 + 40 =
        // 140.
        act.fromLocationBottom = y + fromLocation.getMeasuredHeight() * 0.8f;
        act.rootWidth = decorContent.getWidth();
        act.rootHeight = decorContent.getHeight();
        return kotlin.Unit.INSTANCE;
    }
}

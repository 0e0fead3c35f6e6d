/*
 * Runs the stored PlaybackEndedAction when it receives state 4; state 3 and every other value
 * change nothing.
 */
package app.callbacks;

import app.player.PlaybackEndedAction;

import io.belledex.travelboast.VideoSavedActivity;

public final class ActionResultListener implements x2.d0_2.c_2 {
    public final PlaybackEndedAction action;

    public ActionResultListener(PlaybackOwner owner, PlaybackEndedAction action) {
        this.action = action;
    }

    @Override
    public final void r(int state) {
        // The action runs once per state-4 callback, so each repeated 4 invokes it again.
        if (state != 3) {
            if (state == 4) {
                this.action.invoke();
                return;
            }
            return;
        }
        int defaultState = VideoSavedActivity.DEFAULT_STATE;
        kn.r_2 unit = kn.r_2.a;
    }
}

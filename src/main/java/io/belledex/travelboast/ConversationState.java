/*
 * Lists the conversation states in a fixed order, each bound to an l_2 action that takes a
 * MapActivity, and getInit exposes that action. next steps to the following constant by ordinal
 * and wraps around, so the order of declaration defines the conversation flow.
 */
package io.belledex.travelboast;

import account.ActionInvoker;
import account.ActivityLambda;
import account.ViewPredicateLambda;

import app.callbacks.ActionLambda2;
import app.callbacks.EnterVideoModeAction;
import app.callbacks.MapActivityTutorialStarter;
import app.callbacks.MapEditModeEnabler;
import app.callbacks.CreatePointModeSetup;
import app.callbacks.ExitRouteEditor;
import app.callbacks.ResetMapModeAction;
import callbacks.SetPointTypeAction;

import app.func.l_2;

import kn.r_2;

/**
 * Conversation states, each holding an action for [MapActivity].
 */
public enum ConversationState {
    /**
     * Reordering or inserting constants here changes what next returns for its neighbours.
     */
    DISABLED(new MapEditModeEnabler()),
    GREETINGS(new ViewPredicateLambda(1)),
    INPUT_START(new ActivityLambda(1)),
    INPUT_END(new ActionInvoker(1)),
    CREATE_POINT(new CreatePointModeSetup()),
    CREATE_POINT_PENDING(new ExitRouteEditor()),
    SET_POINT_TYPE(new SetPointTypeAction()),
    SET_POINT_TYPE_PENDING(new ResetMapModeAction()),
    GENERATE_VIDEO(new EnterVideoModeAction()),
    GENERATE_VIDEO_PENDING(new MapActivityTutorialStarter()),
    DELETE_POINT(new ActionLambda2(0)),

    ;

    private final l_2<MapActivity, r_2> init;

    ConversationState(l_2<? super MapActivity, r_2> init) {
        this.init = (l_2<MapActivity, r_2>)init;
    }

    public final l_2<MapActivity, r_2> getInit() {
        return this.init;
    }

    public final ConversationState next() {
        ConversationState[] states = values();
        int length = states.length;
        // Example: with eleven constants, DELETE_POINT (ordinal 10) gives (10 + 1) % 11 = 0, which
        // is DISABLED.
        return states[(this.ordinal() + 1) % length];
    }
}

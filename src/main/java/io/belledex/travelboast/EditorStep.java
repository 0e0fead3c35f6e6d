package io.belledex.travelboast;

import enumeration.EntryList;
import app.functions.Function1;
import app.handlers.ActivityLayoutSetup;
import app.handlers.CreateVideoModeInitializer;
import app.handlers.MapActivityInitializer;
import app.handlers.MapTutorialAction;
import app.handlers.MapTutorialCallback;
import handlers.MapTutorialPendingStep;
import app.handlers.MapTutorialPointTypeStep;
import app.handlers.MapTutorialWaitStep;
import app.handlers.TutorialStartHandler;
import app.handlers.TutorialStarter;
import app.handlers.TutorialToLocationHandler;
import runtime.Unit;
import app.support.AppUtils;

/**
 * Declaration order is the tutorial sequence. Reordering constants changes what next() returns.
 */
public enum EditorStep {

    /**
     * Each initializer is a single instance per constant, shared by every MapActivity that runs
     * it.
     */
    DISABLED(new MapActivityInitializer()),
    GREETINGS(new ActivityLayoutSetup()),
    INPUT_START(new TutorialStartHandler(0)),
    INPUT_END(new TutorialToLocationHandler()),
    CREATE_POINT(new MapTutorialCallback(0)),
    CREATE_POINT_PENDING(new MapTutorialPendingStep(0)),
    SET_POINT_TYPE(new MapTutorialPointTypeStep(0)),
    SET_POINT_TYPE_PENDING(new MapTutorialWaitStep(0)),
    GENERATE_VIDEO(new CreateVideoModeInitializer()),
    GENERATE_VIDEO_PENDING(new MapTutorialAction(0)),
    DELETE_POINT(new TutorialStarter());

    private final Function1<MapActivity, Unit> init;

    EditorStep(Function1<? super MapActivity, Unit> init) {
        this.init = (Function1<MapActivity, Unit>) init;
    }

    public final Function1<MapActivity, Unit> getInit() {
        return init;
    }

    public final EditorStep next() {
        EditorStep[] allEntries = values();
        // Wraps around at the end: DELETE_POINT, ordinal 10 of 11, gives (10 + 1) % 11 = 0, which
        // is DISABLED.
        return allEntries[(ordinal() + 1) % allEntries.length];
    }

    /**
     * Built from values() at class load, after all constants exist.
     */
    private static final /* synthetic */ EntryList ENTRIES = AppUtils.enumEntries(values());
}

/*
 * Ordered map-editor tutorial steps, each carrying an init function that configures a MapActivity
 * for that step. The lambda steps each start by turning off the location inputs, all five toolbar
 * buttons and route editing, then apply their own mode, hint and refresh. next() walks the
 * constants in declaration order and wraps from the last back to DISABLED, so reordering them
 * changes the flow.
 */
package io.belledex.travelboast;

import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function1;
import app.handlers.ActivityLayoutSetup;
import app.handlers.CreateVideoModeInitializer;
import app.handlers.MapActivityInitializer;
import app.handlers.TutorialAnimationAction;
import app.handlers.TutorialAnimationCallback;
import app.handlers.TutorialHintAction;
import app.handlers.TutorialHintSetter;
import app.handlers.TutorialStartHandler;
import app.handlers.TutorialStep;
import app.geometry.Point2D;
import app.route.RoutePoint;
import java.util.List;
import app.handlers.TutorialStarter;
import app.handlers.TutorialToLocationHandler;
import kotlin.Unit;
import kotlin.enums.EnumEntriesKt;

public enum EditorStep {

    DISABLED(new MapActivityInitializer()),
    GREETINGS(new ActivityLayoutSetup()),
    INPUT_START(new TutorialStartHandler(0)),
    INPUT_END(new TutorialToLocationHandler()),
    // MapTutorialCallback kind 0 (its other kind wraps asset downloads, not in the build).
    CREATE_POINT(activity -> {
        activity.setLocationInputs(false, false);
        activity.setToolbarButtonsVisible(false, false, false, false, false);
        activity.setCanEditRoute(false);
        activity.setTopPanelVisible(false);
        activity.setUndoEnabled(false);
        activity.setRedoEnabled(false);
        activity.setEditorMode(RouteEditorOverlayView.PointType.CREATE_POINT);
        activity.showTutorialHint(R.string.tutorial_hint_create_point, new TutorialHintSetter(activity));
        activity.refreshControls();
        activity.highlightTutorialInput(TutorialStep.CREATE_POINT, false, new TutorialAnimationAction(activity));
        return Unit.INSTANCE;
    }),
    // MapTutorialPendingStep kind 0 is absent; as its copy ExitRouteEditor: the press is dropped.
    CREATE_POINT_PENDING(activity -> {
        activity.setLocationInputs(false, false);
        activity.setToolbarButtonsVisible(false, false, false, false, false);
        activity.setCanEditRoute(false);
        activity.setUndoEnabled(false);
        activity.setRedoEnabled(false);
        activity.setEditorMode(RouteEditorOverlayView.PointType.CREATE_POINT);
        activity.mapFragment().routeEditorOverlayView.resetPointer();
        activity.refreshControls();
        activity.onEditorClosed();
        return Unit.INSTANCE;
    }),
    // MapTutorialPointTypeStep kind 0 (its other kind is the login screen, not in the build).
    SET_POINT_TYPE(activity -> {
        activity.setLocationInputs(false, false);
        activity.setToolbarButtonsVisible(false, false, false, false, false);
        activity.setCanEditRoute(false);
        activity.setUndoEnabled(false);
        activity.setRedoEnabled(false);
        activity.setEditorMode(RouteEditorOverlayView.PointType.SET_POINT_TYPE);
        // The step needs the route's last point: an empty route throws.
        List<RoutePoint> points = activity.mapFragment().routeEditorOverlayView.getPoints();
        // The marker position is taken before the overlay is invalidated and is later handed to
        // the animation callback.
        Point2D point = activity.getPointMarker(points.get(points.size() - 1));
        activity.mapFragment().routeEditorOverlayView.invalidate();
        activity.showTutorialHint(R.string.tutorial_hint_set_point_type, new TutorialHintAction(activity));
        // Unlike CREATE_POINT, the highlight passes true, and the callback receives the activity
        // twice along with the last point's marker.
        activity.highlightTutorialInput(TutorialStep.SELECT_POINT_TYPE, true, new TutorialAnimationCallback(activity, point, activity));
        return Unit.INSTANCE;
    }),
    // MapTutorialWaitStep kind 0 (its other kind is the login screen, not in the build).
    SET_POINT_TYPE_PENDING(activity -> {
        activity.setLocationInputs(false, false);
        activity.setToolbarButtonsVisible(false, false, false, false, false);
        activity.setCanEditRoute(false);
        activity.setUndoEnabled(false);
        activity.setRedoEnabled(false);
        activity.setEditorMode(RouteEditorOverlayView.PointType.SET_POINT_TYPE);
        activity.showTutorialHint(R.string.tutorial_hint_please_wait, new TutorialHintAction(activity));
        activity.refreshControls();
        return Unit.INSTANCE;
    }),
    GENERATE_VIDEO(new CreateVideoModeInitializer()),
    // MapTutorialAction kind 0 (its other kind calls an unknown library type).
    GENERATE_VIDEO_PENDING(activity -> {
        activity.setTopPanelVisible(false);
        activity.setLocationInputs(false, false);
        activity.setToolbarButtonsVisible(false, false, false, false, false);
        activity.setCanEditRoute(false);
        activity.showTutorialHint(R.string.tutorial_hint_please_wait, new TutorialHintAction(activity));
        activity.refreshControls();
        return Unit.INSTANCE;
    }),
    DELETE_POINT(new TutorialStarter());

    /**
     * Set once per constant; the constructor accepts any function taking a MapActivity and casts
     * it, so its result is typed as Unit unchecked.
     */
    private final Function1<MapActivity, Unit> init;

    EditorStep(Function1<? super MapActivity, ?> init) {
        this.init = (Function1<MapActivity, Unit>) init;
    }

    public final Function1<MapActivity, Unit> getInit() {
        return init;
    }

    public final EditorStep next() {
        EditorStep[] allEntries = values();
        // Wraps around: with 11 constants, DELETE_POINT at ordinal 10 gives (10 + 1) % 11 = 0,
        // which is DISABLED.
        return allEntries[(ordinal() + 1) % allEntries.length];
    }

    /**
     * Built once from values() at class initialization.
     */
    private static final /* synthetic */ EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}

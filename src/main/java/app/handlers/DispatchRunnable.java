/*
 * Runs one of four deferred tasks on two stored objects, picked by kind. Kind 0 applies a named
 * route style to a path controller and its markers, kind 1 hands a bitmap to PlayerView.a, and
 * kind 2 passes a single data-source item to a listener. Any other kind moves a matisse activity's
 * dropdown and shown item to the selected cursor position. Both objects are cast per kind, so
 * their types must match the kind chosen.
 */
package app.handlers;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.media3.ui.PlayerView;

import com.zhihu.matisseBlockdit.ui.BditMatisseActivity;

import app.dropdown.DropdownSelector;
import app.gallery.GalleryItem;
import app.level.MarkerFactory;
import app.level.PathController;
import app.level.PointMarkerType;
import app.level.RouteStyle;
import app.level.SceneBuilder;
import app.render.SceneCamera;
import app.selection.SelectionState;

import dataprovider.ItemListener;
import dataprovider.OneTimeDataSource;

import io.belledex.travelboast.VideoPreviewActivity;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * Arguments come in the order kind, first, second. In every branch, first is the object acted
     * on and second is the data given to it.
     */
    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PathController controller = (PathController) first;
                String styleName = (String) second;
                float defaultRate = VideoPreviewActivity.defaultRate;
                // The name is stored on the controller's state whether or not a scene builder
                // exists; the builder steps below run only when one does.
                controller.state.styleName = styleName;
                SceneBuilder builder = controller.sceneBuilder;
                if (builder != null) {
                    builder.mapState.styleName = styleName;
                    MarkerFactory markerFactory = builder.markerFactory;
                    // The style is looked up once by name and reused for every marker. The camera
                    // is likewise read once, before the loop.
                    RouteStyle routeStyle = RouteStyle.findByName(styleName);
                    SceneCamera current = builder.camera;
                    for (MarkerFactory.MarkerState markerState : (ArrayList<MarkerFactory.MarkerState>) markerFactory.markers) {
                        PointMarkerType pointMarkerType;
                        // Each marker's anchor picks the style slot: FIRST takes the first type,
                        // CONTROL the middle one and any other anchor the last one. The animated
                        // switch below uses the same mapping.
                        switch (markerState.anchor) {
                            case FIRST:
                                pointMarkerType = routeStyle.firstStatic;
                                break;
                            case CONTROL:
                                pointMarkerType = routeStyle.middleStatic;
                                break;
                            default:
                                pointMarkerType = routeStyle.lastStatic;
                                break;
                        }
                        // For each marker, the static type is applied before the animated type.
                        markerFactory.applyStaticType(pointMarkerType, markerState, current);
                        PointMarkerType animatedType;
                        switch (markerState.anchor) {
                            case FIRST:
                                animatedType = routeStyle.firstAnimated;
                                break;
                            case CONTROL:
                                animatedType = routeStyle.middleAnimated;
                                break;
                            default:
                                animatedType = routeStyle.lastAnimated;
                                break;
                        }
                        markerFactory.applyAnimatedType(animatedType, markerState, current);
                    }
                }
                break;

            case 1:
                PlayerView.a((PlayerView) first, (Bitmap) second);
                break;

            case 2:
                ((ItemListener) first).accept(((OneTimeDataSource.Result.SingleItem) second).value);
                break;

            default:
                BditMatisseActivity matisseActivity = (BditMatisseActivity) first;
                Cursor cursor = (Cursor) second;
                SelectionState selection = matisseActivity.V;
                // The cursor is moved to the selection's current position before it is read, so
                // fromCursor builds the item at that position.
                cursor.moveToPosition(selection.currentPosition);
                DropdownSelector adapter = matisseActivity.Y;
                int indexBefore = selection.currentPosition;
                // The popup and the adapter both receive the same index, taken from the selection.
                adapter.popup.setSelection(indexBefore);
                adapter.select(indexBefore, matisseActivity);
                GalleryItem item = GalleryItem.fromCursor(cursor);
                // The item is prepared before it is handed to the activity.
                item.prepare();
                matisseActivity.a0(item);
        }
    }
}

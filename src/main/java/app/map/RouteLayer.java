/*
 * Builds a fresh RouteProgress for the route layer from the scene builder's stops and layout. Each
 * stop with media becomes a timed section, during which route distance holds still, placed just
 * past its marker's layout position, and the total playback length is the camera time plus all
 * section lengths. When a previous state exists, the new one is advanced in fixed steps to the
 * same relative point along the route.
 */
package app.map;

import app.track.Marker;
import capture.FrameCaptureState;
import chart.Route;
import chart.RouteLayout;
import layer.LayerState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class RouteLayer extends FrameCaptureState {

    public media.AssetContext style;
    public Route route;
    public Marker labels;

    public RouteLayer(DisplaySettings displaySettings, String str) {
        super(displaySettings, str);
    }

    @Override
    public final LayerState createState(LayerState previous) {
        SceneBuilder sceneBuilder = this.sceneBuilder;
        RouteProgress routeProgress = (RouteProgress) previous;
        RouteProgress routeProgress2 = new RouteProgress();

        routeProgress2.distance = 0.0f;
        routeProgress2.sections = new ArrayList();
        routeProgress2.currentIndex = -1;
        routeProgress2.previousIndex = -1;
        routeProgress2.nextIndex = 0;
        routeProgress2.sectionDistance = 0.0f;
        routeProgress2.elapsedInSection = 0.0f;
        routeProgress2.totalLength = 0.0f;
        routeProgress2.routeLength = 0.0f;
        routeProgress2.idleTime = 9999.0f;

        double totalLength = 0.0;
        routeProgress2.route = sceneBuilder;
        for (int i = 0; i < sceneBuilder.routeInput.stops.size(); i++) {
            Route.Stop segment = (Route.Stop) sceneBuilder.routeInput.stops.get(i);
            if (!segment.mediaPath.isEmpty()) {
                RouteLayout routeLayout = sceneBuilder.routeLayout;
                int segmentMarkerIndex = routeLayout.stopIndices.items[i];
                // Shift the section start when another stop lies close to this one
                double offset = 0.0f;
                // The first stop never gets the shift. For later stops, any overlap whose index is
                // within one of this stop's marker index adds 0.5; marker 7 with an overlap at 8
                // qualifies, one at 9 does not.
                if (i > 0) {
                    Iterator iterator = routeLayout.overlaps.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            if (Math.abs(((RouteLayout.Overlap) iterator.next()).index - segmentMarkerIndex) < 2) {
                                offset = 0.5;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

                RouteProgress.Section section = routeProgress2.new Section();
                section.start = 0.0f;
                section.length = 0.0f;
                section.label = "";
                section.name = "";
                section.marker = null;
                // Sections open 1.5 units after the marker position plus the shift, so position 20
                // with an overlap gives a start of 22.
                section.start = routeLayout.positions.items[segmentMarkerIndex] + 1.5 + offset;
                section.label = segment.mediaPath;
                section.name = segment.title;
                section.marker = segment.cropRect;

                // Media under the file prefix keeps its own duration, at least two seconds
                double lengthInMeters;
                if (section.label.isEmpty()) {
                    lengthInMeters = 0.0;
                } else if (!section.label.startsWith(AppConstants.FILE_PREFIX)
                        && !new File(section.label).getName().startsWith(AppConstants.FILE_PREFIX)) {
                    lengthInMeters = 2.0;
                } else {
                    // A prefixed clip of 0.8 seconds still runs for 2.0, while one of 5.3 runs for
                    // 5.3; the prefix is checked on the full path and on the bare file name.
                    lengthInMeters = Math.max(2.0, segment.duration);
                }
                section.length = lengthInMeters;
                routeProgress2.sections.add(section);
                totalLength += section.length;
            }
        }

        routeProgress2.routeLength = sceneBuilder.cameraTime;
        routeProgress2.totalLength = totalLength + sceneBuilder.cameraTime;

        // Carry over the relative progress of the previous state
        if (routeProgress != null) {
            // A previous routeLength of zero gives infinity, which Math.min caps at 1, or NaN when
            // distance is also zero, which skips the loop.
            double oldProgress = routeProgress.distance / routeProgress.routeLength;
            double newTargetTime = Math.min(1.0, oldProgress) * routeProgress2.routeLength;
            // Stepping at about 1/30 second replays entering and leaving each section on the way,
            // so the indexes and idle time match the new distance.
            while (routeProgress2.distance < newTargetTime) {
                routeProgress2.advance(0.033333335f);
            }
        }

        return routeProgress2;
    }
}

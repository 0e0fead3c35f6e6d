/*
 * Builds a new RouteProgress for the scene. It walks the route's trip points and turns each point
 * that has an image filename into a timed pause segment placed along the track. Those pause
 * lengths are summed with the camera distance to give the total length. When a previous progress
 * is passed in, the new one is stepped forward at a fixed frame time to the same fraction of the
 * route, so rebuilding keeps the playback position.
 */
package app.level;

import app.component.StatefulComponent;
import app.maps.Marker;
import app.route2.Route;
import app.route2.TrackLayout;
import app.state.ComponentState;
import app.media.TextRenderer;
import yl.CropRect;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class PathStateFactory extends StatefulComponent {
   public Route routeModel;
   public Marker styleSet;
   public TextRenderer rendererRef;

   @Override
   public final ComponentState createState(ComponentState previous) {
      SceneBuilder host = this.scene;
      RouteProgress info = (RouteProgress)previous;
      // Each counter starts idle: there is no active or last segment, and the next segment to
      // enter is index 0.
      RouteProgress info1 = new RouteProgress();
      info1.distance = 0.0;
      info1.segments = new ArrayList();
      info1.activeIndex = -1;
      info1.lastIndex = -1;
      info1.nextIndex = 0;
      info1.segmentElapsed = 0.0;
      info1.totalElapsed = 0.0;
      info1.totalLength = 0.0;
      info1.routeLength = 0.0;
      info1.elapsed = 9999.0;
      info1.route = host;
      double totalDelay = 0.0;
      Route points = host.mapData;

      for(int i = 0; i < points.points.size(); ++i) {
         Route.TripPoint img = (Route.TripPoint)points.points.get(i);
         // Points without an image filename get no segment, so segment indexes follow point order
         // but can skip points.
         if (img.getDescription().getImageFilename().isEmpty()) {
            continue;
         }

         TrackLayout layout = host.route;
         // pointIndices maps this trip point to a track index; that index picks the cumulative
         // offset and is compared against render segment starts.
         int segIx = layout.pointIndices.items[i];
         double originalXShift = 0.0;
         // labels close to an already rendered segment are pushed a little further along
         if (i > 0) {
            // Stops at the first render segment whose start index is within one of segIx; for
            // example, starts 10 and 11 are near, but 10 and 12 are not.
            Iterator segments = layout.renderSegments.iterator();
            boolean near;
            do {
               if (!segments.hasNext()) {
                  near = false;
                  break;
               }

               TrackLayout.RenderSegment seg = (TrackLayout.RenderSegment)segments.next();
               near = Math.abs(seg.startIndex - segIx) < 2;
            } while(!near);

            if (near) {
               originalXShift = 0.5;
            }
         }

         RouteProgress.Segment path = new RouteProgress.Segment();
         path.startOffset = 0.0;
         path.length = 0.0;
         path.label = "";
         path.text = "";
         path.style = null;
         // A segment starts 1.5 units past its track offset, plus 0.5 if shifted; for example,
         // offset 20 with a nearby segment gives 22.0.
         path.startOffset = (double)((float[])layout.cumulativeOffsets.items)[segIx] + 1.5 + originalXShift;
         path.label = img.getDescription().getImageFilename();
         path.text = img.getDescription().getDescription();
         path.style = img.getDescription().getImageCropRect();
         double segmentLength;
         // Pause length is 0 for an empty label and a fixed 2 when neither the label nor its bare
         // file name starts with FILE_PREFIX; otherwise it is the image duration, but at least 2.
         if (path.label.isEmpty()) {
            segmentLength = 0.0;
         } else if (!path.label.startsWith(RouteConstants.FILE_PREFIX) && !(new File(path.label)).getName().startsWith(RouteConstants.FILE_PREFIX)) {
            segmentLength = 2.0;
         } else {
            segmentLength = Math.max(2.0, img.getDescription().getImageDuration());
         }

         path.length = segmentLength;
         info1.segments.add(path);
         totalDelay += path.length;
      }

      double cameraDistance = host.cameraDistance;
      info1.routeLength = cameraDistance;
      // Pauses count toward the total on top of the travel distance; for example, pauses of 2 and
      // 3.5 with camera distance 40 give 45.5.
      info1.totalLength = totalDelay + cameraDistance;
      if (info != null) {
         // The old fraction is capped at 1 and rescaled to the new camera distance; for example,
         // 30 of 60 on a new distance of 40 gives a target of 20.
         double target = Math.min(1.0, info.distance / info.routeLength) * cameraDistance;

         // Stepping at 1/30 replays segment entry and exit on the way, so segments passed before
         // the target are entered and finished rather than skipped.
         while(info1.distance < target) {
            info1.advance(0.033333335F);
         }
      }

      return info1;
   }

   public PathStateFactory(OverlaySettings componentHost, String name) {
      super(componentHost, name);
   }
}

/*
 * Tracks playback along a route as two alternating phases. While no segment is active, advance
 * moves the distance forward, and reaching the next segment's start offset makes it active. While
 * a segment is active, only its time runs, until the segment's length has passed. currentLabel
 * reports the active segment's label, or between segments the last finished one.
 */
package app.level;

import yl.CropRect;
import app.state.ComponentState;
import java.util.ArrayList;

public final class RouteProgress implements ComponentState {
   public SceneBuilder route;
   public double distance;
   public ArrayList segments;
   public int activeIndex;
   public int lastIndex;
   public int nextIndex;
   public double segmentElapsed;
   public double totalElapsed;
   public double totalLength;
   public double routeLength;
   public double elapsed;

   public static final class Segment {
      public double startOffset;
      public double length;
      public String label;
      public String text;
      public CropRect style;
   }

   /**
    * Returns an empty string before any segment has been entered.
    */
   public final String currentLabel() {
      ArrayList list = this.segments;
      int i = this.activeIndex;
      if (i != -1) {
         return ((Segment)list.get(i)).label;
      } else {
         int last = this.lastIndex;
         return last != -1 ? ((Segment)list.get(last)).label : "";
      }
   }

   /**
    * Returns the distance moved in this step, which is 0 while a segment is active.
    */
   public final float advance(float dt) {
      SceneBuilder host = this.route;
      ArrayList list = this.segments;
      int active = this.activeIndex;
      double delta = (double)dt;
      if (active != -1) {
         this.segmentElapsed += delta;
         this.totalElapsed += delta;
         // The segment ends on the first step where its time strictly exceeds its length, and
         // elapsed restarts to time the travel to the next one.
         if (this.segmentElapsed > ((Segment)list.get(active)).length) {
            this.lastIndex = this.activeIndex;
            this.activeIndex = -1;
            this.elapsed = 0.0;
         }

         return 0.0F;
      } else {
         double step = this.distance;
         // Below 1.5, or at or past routeEnd, the distance moves at unit speed; in between it uses
         // the playback speed, so speed 3 with dt 0.1 moves 0.3.
         step = step >= 1.5 && this.distance < host.routeEnd ? (double)host.playback.speed : 1.0;
         step *= delta;
         this.distance += step;
         this.elapsed += delta;
         // At most one segment is entered per call, and because nextIndex only grows by one each
         // time, each segment is entered at most once.
         if (this.nextIndex < list.size() && ((Segment)list.get(this.nextIndex)).startOffset <= this.distance) {
            this.activeIndex = this.nextIndex;
            this.nextIndex = this.activeIndex + 1;
            this.segmentElapsed = 0.0;
         }

         return (float)step;
      }
   }
}

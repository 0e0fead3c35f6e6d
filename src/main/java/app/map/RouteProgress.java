/*
 * Tracks playback along a route as distance travelled plus timed sections that halt travel while
 * they play. advance moves either the section clock or the route distance, never both in one call,
 * and currentLabel reports the media label of the active or most recently finished section.
 */
package app.map;

import layer.LayerState;

import java.util.ArrayList;

public final class RouteProgress implements LayerState {
    public SceneBuilder route;
    public double distance;
    public double totalLength;
    public double routeLength;
    public double idleTime;
    public ArrayList sections;
    public int currentIndex;
    public int previousIndex;
    public int nextIndex;
    public double sectionDistance;
    public double elapsedInSection;
    /**
     * Inner rather than static, so instances are created through an existing RouteProgress.
     */
    public final class Section {
        public String label;
        public String name;
        public image.CropRect marker;
        public double length;
        public double start;
    }
    public final String currentLabel() {
        if (currentIndex != -1) {
            return ((Section) sections.get(currentIndex)).label;
        }
        if (previousIndex != -1) {
            return ((Section) sections.get(previousIndex)).label;
        }
        return "";
    }
    public final float advance(float deltaTime) {
        SceneBuilder scene = route;
        ArrayList sections = this.sections;
        double curve = deltaTime;
        double baseSpeed = 0.0;
        if (currentIndex != -1) {
            sectionDistance += curve;
            elapsedInSection += curve;
            // Leaving a section records it as previous and restarts idleTime, which then counts
            // time spent travelling since.
            if (sectionDistance > ((Section) sections.get(currentIndex)).length) {
                previousIndex = currentIndex;
                currentIndex = -1;
                idleTime = 0.0;
            }
        } else {
            // The playback speed factor applies only between 1.5 and the timeline end
            double easing = (distance >= 1.5 && distance < scene.timelineEnd) ? scene.playback.speedFactor : 1.0;
            baseSpeed = easing * curve;
            distance += baseSpeed;
            idleTime += curve;
            // Only the next section is tested, at most once per call, so sections must be ordered
            // by start.
            if (nextIndex < sections.size()) {
                if (((Section) sections.get(nextIndex)).start <= distance) {
                    currentIndex = nextIndex;
                    nextIndex = currentIndex + 1;
                    sectionDistance = 0.0f;
                }
            }
        }
        // Returns the scaled distance moved in this call, zero while a section is playing.
        return (float) baseSpeed;
    }
}

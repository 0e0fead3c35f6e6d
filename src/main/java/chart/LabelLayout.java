/*
 * Turns a route's points into a Web Mercator polyline, then splits that polyline into named runs
 * and scores how well labels fit along it. The constructor runs first and fills `origin`, `scale`
 * and `path`; `score` reads `path.polyline` and `source`, rebuilds `segments` and returns a
 * number. Longitudes are unwrapped by `LongitudeSpan`, so a route crossing the antimeridian stays
 * one continuous shape. If the span is invalid, the constructor leaves `path` null, and `score`
 * then produces an empty segment list and returns 0.
 */
package chart;

import java.util.ArrayList;

import app.map.AppConstants;
import app.map.SegmentUtils;
import app.map.SegmentUtils.SegmentData;
import app.map.SortKeyComparator;

import app.track.GeoPoint;
import app.track.LongitudeSpan;
import app.track.WorldSize;

import buffer.MediaEditRequest;

import mercator.MediaEditState;

import projection.WebMercator;

public final class LabelLayout {
	/**
	 * Route the layout was built from; `score` reads its labels and marked flags by the route
	 * index stored per polyline point.
	 */
	public final Route source;
	/**
	 * Projected polyline, or null when the longitude span was invalid.
	 */
	public shape.Geometry path;
	/**
	 * Projected top-left corner: the normalized west longitude and the largest latitude.
	 */
	public mercator.MercatorCoordinate origin;
	/**
	 * Extent of the route in projected units, width first, then height measured downward from
	 * `origin.y`.
	 */
	public MediaEditState scale;
	/**
	 * Left null by the constructor and replaced on each `score` call.
	 */
	public ArrayList<Route.Segment> segments;

	public LabelLayout(final Route route) {
		source = route;
		// Adapts `route.segments` to the point interface, so the span computation reads latitude
		// and longitude by index without copying the list.
		LongitudeSpan.PointSource pointSource = new LongitudeSpan.PointSource() {
			@Override
			public final GeoPoint getPoint(int i) {
				ArrayList<Route.RouteSegment> segments = route.segments;
				return new GeoPoint(segments.get(i).latitude, segments.get(i).longitude);
			}

			@Override
			public final int size2() {
				return route.segments.size();
			}
		};

		LongitudeSpan longitudeSpan = new LongitudeSpan();
		longitudeSpan.computeSpan(pointSource);
		// An invalid span leaves `path`, `origin` and `scale` null, so `score` has to cope with a
		// missing path.
		if (!longitudeSpan.valid) {
			return;
		}

		// Projected units per degree of longitude. With a width of 720 this is 2, so a point 10
		// degrees east of the west edge lands 20 units right of `origin.x`.
		double unitsPerDegree = WorldSize.WORLD_SIZE.width / 360.0;

		ArrayList<Route.RouteSegment> segments = route.segments;
		double minLatitude = 0.0;
		double maxLatitude = 0.0;
		// Latitude bounds come from the raw points, because unwrapping only changes longitudes.
		for (int i = 0; i < segments.size(); i++) {
			Route.RouteSegment segment = segments.get(i);
			if (i == 0) {
				minLatitude = segment.latitude;
				maxLatitude = minLatitude;
			} else {
				minLatitude = Math.min(minLatitude, segment.latitude);
				maxLatitude = Math.max(maxLatitude, segment.latitude);
			}

		}

		double normalizeLongitude = LongitudeSpan.normalizeLongitude(longitudeSpan.west);
		// The maximum latitude gives the smallest Mercator y, so the origin is the top edge.
		origin = new mercator.MercatorCoordinate(WebMercator.toX(normalizeLongitude), WebMercator.toY(maxLatitude));
		// Width uses the unwrapped east minus west, not a projected difference, so a span past 180
		// degrees keeps its full width.
		double mercatorY2 = unitsPerDegree*(longitudeSpan.east - longitudeSpan.west);
		double mercatorY3 = WebMercator.toY(minLatitude);
		scale = new MediaEditState(mercatorY2, mercatorY3 - origin.y);

		MediaEditRequest mediaEditRequest = new MediaEditRequest(longitudeSpan.unwrappedPoints.size());

		for (GeoPoint geoPoint : longitudeSpan.unwrappedPoints) {
			// x grows linearly with unwrapped longitude from the origin instead of being projected
			// per point, so points beyond 180 continue to the right instead of wrapping back.
			double x = origin.x + unitsPerDegree*(geoPoint.longitude - longitudeSpan.west);
			double mercatorY4 = WebMercator.toY(geoPoint.latitude);

			// Coordinates are packed as x,y pairs, and `count` advances by 2 per point.
			int index = mediaEditRequest.count;
			mediaEditRequest.data[index] = x;
			mediaEditRequest.data[index + 1] = mercatorY4;
			mediaEditRequest.count = index + 2;
		}

		path = new shape.Geometry(mediaEditRequest);
	}
	
	/**
	 * Rebuilds `segments` from the projected path, sets each segment's fraction, weight and label
	 * scale, and then computes a score from the free space `d`.
	 */
	public final double score(double d) {
	    // Create segment descriptors from the route
	    ArrayList<Route.RouteSegment> routeSegments = this.source.segments;
	    // The polyline carries both the points and, in `indices`, the route segment each point
	    // came from.
	    mercator.Polyline polyline = this.path == null ? null : (mercator.Polyline) this.path.polyline;
	    
	    java.util.ArrayList<Route.Segment> segments = new java.util.ArrayList<Route.Segment>();
	    
	    // Build segment descriptors
	    Route.Segment currentSegment = null;
	    
	    // This is the only case in which `segments` stays empty, because otherwise the first
	    // segment is always added.
	    if (routeSegments.isEmpty() || polyline == null) {
	        // No route segments, or no path from an invalid longitude span
	    } else {
	        // Start with first segment
	        Route.RouteSegment firstRouteSeg = routeSegments.get(0);
	        // The first run starts at route index 0 and point 0, and counts as starting a new
	        // name.
	        currentSegment = new Route.Segment(firstRouteSeg.label, 0, 0, true, false);
	        segments.add(currentSegment);
	        
	        // Process remaining points
	        for (int i = 1; i < polyline.points.size(); i++) {
	            mercator.MercatorCoordinate prevPoint = (mercator.MercatorCoordinate) polyline.points.get(i - 1);
	            mercator.MercatorCoordinate currPoint = (mercator.MercatorCoordinate) polyline.points.get(i);
	            
	            int routeSegIdx;
	            // Points past the end of `indices` are attributed to route index 0.
	            if (i >= 0 && i < polyline.indices.length) {
	                routeSegIdx = polyline.indices[i];
	            } else {
	                routeSegIdx = 0;
	            }
	            
	            // An out-of-range route index skips the edge entirely, so it adds no length and
	            // does not move `endIndex`.
	            if (routeSegIdx >= 0 && routeSegIdx < routeSegments.size()) {
	                // A new run starts only when the route index changes and either a non-empty
	                // label differs from the current name or the route segment is marked. An empty
	                // label inherits the current name.
	                if (routeSegIdx != currentSegment.routeIndex) {
	                    Route.RouteSegment rs = routeSegments.get(routeSegIdx);
	                    String label = rs.label;
	                    boolean startsNewName = false;
	                    
	                    if (!label.isEmpty()) {
	                        startsNewName = !label.equals(currentSegment.name);
	                    }
	                    
	                    if (startsNewName || rs.isMarked()) {
	                        if (label.isEmpty()) {
	                            label = currentSegment.name;
	                        }
	                        currentSegment = new Route.Segment(label, routeSegIdx, i, startsNewName, rs.isMarked());
	                        segments.add(currentSegment);
	                    }
	                }
	                
	                // Add distance
	                double dist = prevPoint.distanceTo(currPoint);
	                // The edge from the previous point is credited to the run that owns the
	                // current point, so the first edge after a split belongs to the new run.
	                currentSegment.length += dist;
	                currentSegment.endIndex = i;
	            }
	        }
	        
	        // Calculate totals and fractions
	        float totalLength = 0.0f;
	        for (Route.Segment seg : segments) {
	            totalLength += seg.length;
	        }
	        
	        for (Route.Segment seg : segments) {
	            // Each run's share of the total projected length; for example, runs of 30 and 70
	            // get 0.3 and 0.7.
	            seg.fraction = seg.length / totalLength;
	        }
	        
	        int routeSize = routeSegments.size();
	        
	        // With a single run, none of the weighting below applies, and its fields keep the
	        // values set above.
	        if (segments.size() > 1) {
	            // Check if route is too short
	            double routeLength = 0.0;
	            if (polyline.points.size() > 0) {
	                // Length is measured here between points converted back to geographic
	                // coordinates, not in projected units.
	                GeoPoint prev = GeoPoint.fromPoint((mercator.MercatorCoordinate) polyline.points.get(0));
	                for (int i = 1; i < polyline.points.size(); i++) {
	                    GeoPoint curr = GeoPoint.fromPoint((mercator.MercatorCoordinate) polyline.points.get(i));
	                    routeLength += curr.distanceTo(prev);
	                    prev = curr;
	                }
	            }
	            
	            if (routeLength < AppConstants.SCALE_FACTOR) {
	                // Too short - skip calculations
	            } else {
	                // Group segments by contiguousness
	                ArrayList<SegmentData> segmentGroups = new ArrayList<SegmentData>();
	                
	                for (int i = 0; i < segments.size(); i++) {
	                    float segLen = segments.get(i).length;
	                    
	                    // Runs are grouped so that a new group begins only where a run starts a
	                    // new name. Marked runs that reuse the name join the previous group.
	                    if (i == 0 || segments.get(i).startsNewName) {
	                        SegmentData sd = new SegmentData();
	                        sd.points = new ArrayList<Integer>();
	                        sd.closed = false;
	                        sd.totalLength = 0.0;
	                        sd.points.add(i);
	                        sd.closed = false;
	                        segmentGroups.add(sd);
	                    } else {
	                        SegmentData lastGroup = (SegmentData) com.google.android.gms.internal.play_billing.a_2.d(segmentGroups, 1);
	                        lastGroup.points.add(i);
	                    }
	                }
	                
	                // Calculate segment sizes
	                for (SegmentData group : segmentGroups) {
	                    // Get first segment bounds
	                    mercator.MercatorCoordinate firstPt = (mercator.MercatorCoordinate) polyline.points.get(segments.get(group.points.get(0)).startIndex);
	                    double minX = firstPt.x;
	                    double maxX = firstPt.x;
	                    double minY = firstPt.y;
	                    double maxY = firstPt.y;
	                    
	                    // Calculate bounding box for group
	                    for (int segIdx : group.points) {
	                        int startIdx = segments.get(segIdx).startIndex;
	                        int endIdx = segments.get(segIdx).endIndex;
	                        
	                        for (int ptIdx = startIdx; ptIdx <= endIdx; ptIdx++) {
	                            mercator.MercatorCoordinate pt = (mercator.MercatorCoordinate) polyline.points.get(ptIdx);
	                            minX = Math.min(pt.x, minX);
	                            minY = Math.min(pt.y, minY);
	                            maxX = Math.max(pt.x, maxX);
	                            maxY = Math.max(pt.y, maxY);
	                        }
	                    }
	                    
	                    double dx = maxX - minX;
	                    double dy = maxY - minY;
	                    group.totalLength = Math.sqrt(dx * dx + dy * dy);
	                }
	                
	                // Sort by total length
	                java.util.Collections.sort(segmentGroups, new SortKeyComparator(0));
	                
	                // Mark last as closed
	                segmentGroups.get(segmentGroups.size() - 1).closed = true;
	                
	                // Mark further groups as closed based on size ratio
	                for (int i = segmentGroups.size() - 2; i >= 0; i--) {
	                    double ratio = segmentGroups.get(i).totalLength / segmentGroups.get(i + 1).totalLength;
	                    // Written as a negation so that a NaN ratio, as from 0/0, also counts as
	                    // below the threshold.
	                    if (!(ratio >= 0.3)) {
	                        if (i > 1) {
	                            double altRatio = segmentGroups.get(i - 1).totalLength / segmentGroups.get(i).totalLength;
	                            if (altRatio < 0.3) {
	                                segmentGroups.get(i).closed = true;
	                            }
	                        }
	                        break;
	                    }
	                    segmentGroups.get(i).closed = true;
	                }
	                
	                // If first group is closed, open all
	                if (segmentGroups.get(0).closed) {
	                    for (SegmentData sd : segmentGroups) {
	                        sd.closed = false;
	                    }
	                } else {
	                    int closedCount = 0;
	                    for (SegmentData sd : segmentGroups) {
	                        if (sd.closed) {
	                            closedCount++;
	                        }
	                    }
	                    
	                    // If closed groups outnumber open ones, all are reopened. A tie keeps
	                    // them.
	                    if (closedCount > segmentGroups.size() - closedCount) {
	                        for (SegmentData sd : segmentGroups) {
	                            sd.closed = false;
	                        }
	                    } else {
	                        // Normalize weights for closed groups
	                        for (SegmentData group : segmentGroups) {
	                            if (group.closed) {
	                                double groupLength = 0.0;
	                                for (int segIdx : group.points) {
	                                    groupLength += segments.get(segIdx).length;
	                                }
	                                
	                                for (int segIdx : group.points) {
	                                    Route.Segment seg = segments.get(segIdx);
	                                    // The weight is the run's share of its group's summed
	                                    // length times 5.25, with a minimum of 2. For example, 40%
	                                    // gives 2.1 and 20% gives 2.0.
	                                    seg.weight = (float) Math.max(seg.length / groupLength * 5.25, 2.0);
	                                    seg.labelScale = 10.0f;
	                                }
	                            }
	                        }
	                    }
	                }
	                
	                // Calculate average segment lengths
	                double   unmarkedLength = 0.0;
	                double   unmarkedSum = 0.0;
	                int   unmarkedCount = 0;
	                int count = 0;
	                
	                for (int i = 0; i < segments.size(); i++) {
	                    Route.Segment seg = segments.get(i);
	                    // The per-run count comes from `SegmentUtils.segmentLength` and weights
	                    // both averages.
	                    int groupSize = SegmentUtils.segmentLength(segments, i, routeSize);
	                    
	                    if (!seg.isMarked()) {
	                        unmarkedSum += seg.length;
	                        unmarkedCount += groupSize;
	                    }
	                    
	                    count += groupSize;
	                    unmarkedLength += seg.length;
	                }
	                
	                // Takes the smaller of two averages, length per count over all runs and over
	                // unmarked runs only.
	                double avgLength = Math.min(unmarkedLength / count, unmarkedSum / unmarkedCount);
	                
	                // Check for very short segments
	                int i = 0;
	                while (i < segments.size()) {
	                    if (segments.get(i).isMarked()) {
	                        // Extends a stretch of consecutive marked runs until a run starts a
	                        // new name or is unmarked, then tests the stretch as a whole.
	                        int j = i + 1;
	                        for (; j < segments.size(); j++) {
	                            Route.Segment seg = segments.get(j);
	                            if (seg.startsNewName || !seg.isMarked()) {
	                                break;
	                            }
	                        }
	                        
	                        double len = 0.0;
	                        int cnt = 0;
	                        for (int k = i; k < j; k++) {
	                            len += segments.get(k).length;
	                            cnt += SegmentUtils.segmentLength(segments, k, routeSize);
	                        }
	                        // A marked stretch averaging under four times the typical length loses
	                        // its enlarged label scale.
	                        if (len / cnt < 4.0 * avgLength) {
	                            for (int k = i; k < j; k++) {
	                                segments.get(k).labelScale = 1.0f;
	                            }
	                            
	                        }
	                        
	                        // Skips past the whole stretch, so each run is tested once.
	                        i = j;
	                    } else {
	                        i++;
	                    }
	                }
	                
	                // Calculate total marked weight
	                int labelCount = 1;
	                double totalMarkedWeight = 0.0;
	                
	                for (Route.Segment seg : segments) {
	                    if (seg.isMarked()) {
	                        totalMarkedWeight += seg.weight;
	                    } else {
	                        labelCount++;
	                    }
	                }
	                
	                double markedLabelWeight = labelCount * 1.5f;
	                
	                // When marked weight exceeds ten times the unmarked label allowance (45 in
	                // that example) and the combined total exceeds 10, every enlarged scale is
	                // reset.
	                if (markedLabelWeight + totalMarkedWeight > 10.0 && totalMarkedWeight > markedLabelWeight * 10.0) {
	                    for (Route.Segment seg : segments) {
	                        seg.labelScale = 1.0f;
	                    }
	                }
	                
	                // Count segments with scale > 1
	                int countLargeScale = 0;
	                for (Route.Segment seg : segments) {
	                    if (seg.labelScale > 1.0f) {
	                        countLargeScale++;
	                    }
	                }
	                
	                // If every run ended up enlarged, none stands out, so all are reset to 1.
	                if (countLargeScale == segments.size()) {
	                    for (Route.Segment seg : segments) {
	                        seg.labelScale = 1.0f;
	                    }
	                }
	            }
	        }
	    }
	    
	    // Store segment list
	    this.segments = segments;
	    
	    // Calculate final score
	    if (this.segments.size() == 0) {
	        return 0.0;
	    }
	    
	    // Free space is `d` minus every marked run's weight, with a minimum of 1.5.
	    double freeSpace = d;
	    double totalFraction = 0.0;
	    
	    // Get non-marked segments
	    java.util.ArrayList<Route.Segment> unmarkedSegments = new java.util.ArrayList<Route.Segment>();
	    for (Route.Segment seg : this.segments) {
	        if (!seg.isMarked()) {
	            unmarkedSegments.add(seg);
	            totalFraction += seg.fraction;
	        } else {
	            freeSpace -= seg.weight;
	        }
	    }
	    
	    double baseWeight = Math.max(freeSpace, 1.5);
	    
	    // Multiply by the segments' factors
	    for (Route.Segment seg : unmarkedSegments) {
	        // `baseWeight` is multiplied by the product of all unmarked factors.
	        baseWeight = baseWeight * seg.state.parts[0].factor;
	    }
	    
	    // Calculate score
	    double scoreSum = 0.0;
	    // Each unmarked run adds its share of the unmarked fraction times the other runs' factors.
	    // For example, factors 2 and 3 with shares 0.5 each give 0.5·3 + 0.5·2 = 2.5.
	    for (int i = 0; i < unmarkedSegments.size(); i++) {
	        double segScore = unmarkedSegments.get(i).fraction / totalFraction;
	        
	        for (int j = 0; j < unmarkedSegments.size(); j++) {
	            if (i != j) {
	                segScore = segScore * unmarkedSegments.get(j).state.parts[0].factor;
	            }
	        }
	        
	        scoreSum += segScore;
	    }
	    
	    // Continuing that example with d = 8, a marked weight of 2 and totalFraction 0.5:
	    // baseWeight = 6·2·3 = 36, and the score is 36·10/2.5/0.5 = 288.
	    double finalScore = baseWeight * 10.0 / scoreSum / totalFraction;
	    return finalScore;
	}
}

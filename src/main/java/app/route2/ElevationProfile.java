/*
 * Projects a route's points into world pixel coordinates, builds a curve from them, then splits
 * that curve into sections by the units name and tunnel flag of the trip point each curve point
 * maps to, and turns the sections' shares, widths and weights into a score. The constructor must
 * run first: computeScore reads curve and track, and stores its sections in segments as a side
 * effect. Sections are gathered into groups sized by their bounding-box diagonal and sorted with
 * OrderComparator. Trailing groups whose length ratios stay at or above 0.3 get closed, which
 * gives their sections a width and a weight of ten.
 */
package app.route2;

import app.buffers.PointBuffer;
import app.curves.CurveWrapper;
import app.geometry.CurvePath;
import app.geometry.Point2D;
import app.geometry.Vec2;
import app.level.OrderComparator;
import app.level.RoadMath;
import app.level.RouteConstants;
import app.maps.LatLng;
import app.maps.LonSpan;
import app.maps.WorldBounds;
import app.projection.GeoMath;

import java.util.ArrayList;
import java.util.Collections;

public final class ElevationProfile {
	public final Route track;
	public CurveWrapper curve;
	public Point2D bounds;
	public Vec2 viewport;
	public ArrayList<Route.Section> segments;
	
	public ElevationProfile(Route route) {
		track = route;
		SampleAdapter psf = new SampleAdapter(route);
		LonSpan span = new LonSpan();
		span.computeSpan(psf);
		// With an invalid span, curve, bounds and viewport stay null, so computeScore later finds
		// no curve and returns 0.0 with an empty segments list.
		if(!span.valid) {
			return;
		}
		// Longitude maps linearly to x, one world width per 360 degrees.
		double pixelsPerDegree = WorldBounds.WORLD_SIZE.x / 360.0;
		ArrayList<Route.TripPoint> points = route.points;
		double minLat = 0.0;
		double maxLat = 0.0;
		for(int i = 0; i < points.size(); i++) {
			Route.TripPoint point = points.get(i);
			// The first point seeds both extremes so the range never includes the 0.0 start values
			// unless a point actually lies there.
			if(i == 0) {
				minLat = maxLat = point.getLatitude();
			} else {
				minLat = Math.min(minLat, point.getLatitude());
				maxLat = Math.max(maxLat, point.getLatitude());
			}
		}
		double minLng = LonSpan.normalizeLongitude(span.minLng);
		// bounds holds the projected corner at the span's normalized minimum longitude and the
		// maximum latitude; viewport is measured from it.
		bounds = new Point2D(GeoMath.projectX(minLng), GeoMath.projectY(maxLat));
		double bottom = GeoMath.projectY(minLat);
		viewport = new Vec2((span.maxLng - span.minLng) * pixelsPerDegree, bottom - bounds.y);
		PointBuffer buffer = new PointBuffer(span.points.size());
		for(LatLng point : span.points) {
			// x is offset from that corner by the raw longitude difference, so with a 3600-pixel
			// world a point 10 degrees past span.minLng lands 100 pixels to the right of bounds.x.
			double x = bounds.x + (point.lng - span.minLng) * pixelsPerDegree;
			double y = GeoMath.projectY(point.lat);
			// append the (x, y) pair to the buffer
			int count = buffer.size * 2;
			double[] coords = buffer.coords;
			coords[count] = x;
			coords[count + 1] = y;
			buffer.size++;
		}
		curve = new CurveWrapper(buffer);
	}
	
	public double computeScore(double available) {
		ArrayList<Route.TripPoint> points = track.points;
		CurvePath path = curve != null ? (CurvePath) curve.path : null;
		ArrayList<Route.Section> sections = new ArrayList<>();
		if(!points.isEmpty() && curve != null) {
			Route.TripPoint first = points.get(0);
			// The first section always starts at curve index 0 with the first trip point's name
			// and opens a new group.
			Route.Section lastEntry = new Route.Section(first.getUnits(), 0, 0, true, false);
			sections.add(lastEntry);
			for(int i = 1; i < path.points.size(); i++) {
				Point2D previous = path.points.get(i - 1);
				Point2D current = path.points.get(i);
				// pointCurve maps each curve point to a trip point index; indices outside the trip
				// points are skipped and add no length.
				int segmentIndex = i >= 0 && i < path.pointCurve.length ? path.pointCurve[i] : 0;
				if(segmentIndex < 0 || segmentIndex >= points.size()) {
					continue;
				}
				if(segmentIndex != lastEntry.index) {
					Route.TripPoint point = points.get(segmentIndex);
					String name = point.getUnits();
					// An empty name never starts a section on its own, and a tunnel point with an
					// empty name inherits the current section's name.
					boolean entryTypeChanged = !name.isEmpty() && !name.equals(lastEntry.name);
					if(entryTypeChanged || point.isTunnel()) {
						if(name.isEmpty()) {
							name = lastEntry.name;
						}
						lastEntry = new Route.Section(name, segmentIndex, i, entryTypeChanged, point.isTunnel());
						sections.add(lastEntry);
					}
				}
				// Length accrues to whichever section is current, so runs of points with the same
				// name extend it.
				lastEntry.length += previous.distanceTo(current);
				lastEntry.endIndex = i;
			}
			float totalLength = 0.0f;
			for(Route.Section section : sections) {
				totalLength += section.length;
			}
			for(Route.Section section : sections) {
				section.share = section.length / totalLength;
			}
			int pointCount = points.size();
			// Grouping and reweighting only happen with at least two sections and a track not
			// shorter than RouteConstants.minTrackLength; the negated comparison also lets a NaN
			// length through.
			if(sections.size() > 1) {
				double trackLength = 0.0;
				if(path.points.size() > 0) {
					LatLng previous = LatLng.fromPoint(path.points.get(0));
					for(int i = 1; i < path.points.size(); i++) {
						LatLng next = LatLng.fromPoint(path.points.get(i));
						trackLength += next.distanceTo(previous);
						previous = next;
					}
				}
				if(!(trackLength < RouteConstants.minTrackLength)) {
					// sections are grouped, a new group starting at each section that begins a new name
					ArrayList<RoadMath.RoadSegments> groups = new ArrayList<>();
					for(int i = 0; i < sections.size(); i++) {
						float length = sections.get(i).length;
						if(i == 0 || sections.get(i).newGroup) {
							RoadMath.RoadSegments group = new RoadMath.RoadSegments();
							group.segments = new ArrayList<>();
							group.closed = false;
							group.length = 0.0;
							group.segments.add(i);
							group.closed = false;
							groups.add(group);
						} else {
							RoadMath.RoadSegments group = (RoadMath.RoadSegments) groups.get(groups.size() - 1);
							group.segments.add(i);
						}
					}
					// the length of a group is the diagonal of its bounding box
					for(RoadMath.RoadSegments group : groups) {
						ArrayList<Integer> members = group.segments;
						Point2D start = path.points.get(sections.get(members.get(0)).startIndex);
						double maxX = start.x;
						double minX = start.x;
						double minY = start.y;
						double maxY = start.y;
						for(int member : members) {
							int from = sections.get(member).startIndex;
							int to = sections.get(member).endIndex;
							while(from <= to) {
								Point2D corner = path.points.get(from);
								minX = Math.min(corner.x, minX);
								minY = Math.min(corner.y, minY);
								maxX = Math.max(corner.x, maxX);
								maxY = Math.max(corner.y, maxY);
								from++;
							}
						}
						double width = maxX - minX;
						double height = maxY - minY;
						// A group spanning 3 by 4 pixels gets length 5.
						group.length = Math.sqrt(width * width + height * height);
					}
					Collections.sort(groups, new OrderComparator(0));
					// Walking back from the last group: with sorted lengths 10, 40, 100, the 100
					// group is closed, 40/100 = 0.4 closes the 40 group, and 10/40 = 0.25 stops
					// the walk.
					groups.get(groups.size() - 1).closed = true;
					for(int i = groups.size() - 2; i >= 0; i--) {
						if(groups.get(i).length / groups.get(i + 1).length >= 0.3) {
							groups.get(i).closed = true;
						} else {
							if(i > 1 && groups.get(i - 1).length / groups.get(i).length < 0.3) {
								groups.get(i).closed = true;
							}
							break;
						}
					}
					// If the walk reaches the first group, every group reopens.
					if(groups.get(0).closed) {
						for(RoadMath.RoadSegments group : groups) {
							group.closed = false;
						}
					}
					int closedCount = 0;
					for(RoadMath.RoadSegments group : groups) {
						if(group.closed) {
							closedCount++;
						}
					}
					// If closed groups outnumber open ones, all reopen as well.
					if(closedCount > groups.size() - closedCount) {
						for(RoadMath.RoadSegments group : groups) {
							group.closed = false;
						}
					} else {
						for(RoadMath.RoadSegments group : groups) {
							boolean closed = group.closed;
							ArrayList<Integer> members = group.segments;
							if(!closed) {
								continue;
							}
							double groupLength = 0.0;
							for(Integer member : members) {
								groupLength += sections.get(member).length;
							}
							for(Integer member : members) {
								Route.Section section = sections.get(member);
								// Width follows a section's part of its group's length, floored at
								// 2: a 30-long section in a 100-long group gives 1.575, so 2.0.
								section.width = (float) Math.max(section.length / groupLength * 5.25, 2.0);
								section.weight = 10.0f;
							}
						}
					}
					int roadCount = 0;
					double totalSum = 0.0;
					int totalCount = 0;
					double roadSum = 0.0;
					for(int i = 0; i < sections.size(); i++) {
						Route.Section section = sections.get(i);
						int count = RoadMath.segmentLength(sections, i, pointCount);
						if(!section.isTunnel()) {
							roadSum += section.length;
							roadCount += count;
						}
						totalSum += section.length;
						totalCount += count;
					}
					// The average length per counted unit is the smaller of the whole-route and
					// non-tunnel averages.
					double averageLength = Math.min(totalSum / totalCount, roadSum / roadCount);
					// runs of short tunnel sections lose their extra weight
					int runStart = 0;
					while(runStart < sections.size()) {
						if(!sections.get(runStart).isTunnel()) {
							runStart++;
							continue;
						}
						int runEnd = runStart + 1;
						while(runEnd < sections.size()) {
							Route.Section section = sections.get(runEnd);
							// A run of tunnel sections ends at a non-tunnel section or at one that
							// opens a new group.
							if(section.newGroup || !section.isTunnel()) {
								break;
							}
							runEnd++;
						}
						int runCount = 0;
						double runLength = 0.0;
						for(int i = runStart; i < runEnd; i++) {
							runLength += sections.get(i).length;
							runCount += RoadMath.segmentLength(sections, i, pointCount);
						}
						// A run averaging under four times averageLength per unit drops back to
						// weight 1.
						if(runLength / runCount < averageLength * 4.0) {
							for(; runStart < runEnd; runStart++) {
								sections.get(runStart).weight = 1.0f;
							}
						}
						runStart = runEnd;
					}
					// plainCount starts at one, so one plain section gives 3.0 width.
					int plainCount = 1;
					double tunnelWidth = 0.0;
					for(Route.Section section : sections) {
						if(section.isTunnel()) {
							tunnelWidth += section.width;
						} else {
							plainCount++;
						}
					}
					double plainWidth = plainCount * 1.5f;
					// With one plain section (3.0) and tunnel widths totalling 40, both limits are
					// exceeded and every weight resets.
					if(plainWidth + tunnelWidth > 10.0 && tunnelWidth > plainWidth * 10.0) {
						for(Route.Section section : sections) {
							section.weight = 1.0f;
						}
					}
					int weightedCount = 0;
					for(Route.Section section : sections) {
						if(section.weight > 1.0f) {
							weightedCount++;
						}
					}
					// When every section is weighted above 1, no weighting is kept.
					if(weightedCount == sections.size()) {
						for(Route.Section section : sections) {
							section.weight = 1.0f;
						}
					}
				}
			}
		}
		segments = sections;
		if(segments.size() == 0) {
			return 0.0;
		}
		ArrayList<Route.Section> roads = new ArrayList<>();
		double shareSum = 0.0;
		for(Route.Section section : segments) {
			if(!section.isTunnel()) {
				roads.add(section);
				shareSum += section.share;
			} else {
				// Tunnel sections take their width out of the available space, and the remainder
				// never drops below 1.5.
				available -= section.width;
			}
		}
		available = Math.max(available, 1.5);
		double product = available;
		for(Route.Section section : roads) {
			product *= section.weight;
		}
		double weightedShares = 0.0;
		// Each road's normalized share is multiplied by the weights of all other roads, so
		// dividing the weighted product by this sum gives a share-weighted harmonic combination.
		for(int i = 0; i < roads.size(); i++) {
			double term = roads.get(i).share / shareSum;
			for(int j = 0; j < roads.size(); j++) {
				if(i != j) {
					term *= roads.get(j).weight;
				}
			}
			weightedShares += term;
		}
		double scaled = product * 10.0;
		double perShare = scaled / weightedShares;
		// Two roads with shares 0.5 each, weights 10 and 1 and available 20: product 200, scaled
		// 2000, weightedShares 0.5 + 5.0 = 5.5, result about 363.6.
		double result = perShare / shareSum;
		return result;
	}
	
	/**
	 * Feeds the route's trip points to LonSpan in order, one LatLng per point, built from each
	 * point's latitude and longitude.
	 */
	private static final class SampleAdapter extends LonSpan.PointSource {
		private final Route route;
		
		private SampleAdapter(Route route) {
			this.route = route;
		}
		
		@Override
		public final int size2() {
			return route.points.size();
		}
		
		@Override
		public final LatLng pointAt(int index) {
			Route.TripPoint point = route.points.get(index);
			return new LatLng(point.getLatitude(), point.getLongitude());
		}
		
	}
	
}

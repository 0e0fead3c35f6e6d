package app.map;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Constructs vector paths for LibGDX
 */
public final class RoutePathBuilder {

    /**
     * Reused as the default renderable; buildSegments fills it, and render sets its environment on
     * each call.
     */
    public gfx3d.Renderable buildPath = new gfx3d.Renderable();
    public RouteMesh routeMesh;
    /** Vertical translation applied to the mesh when rendering */
    public float progress = 0.0f;
    /**
     * When set, render returns without drawing.
     */
    public boolean disposed = false;
    public float lineWidth;
    public RoutePathShader pathNode;
    public float widthScale;

    /** Param holder */
    public static final class RouteParams {
        // reference
        public dm.SceneNode origin;
        public dm.SceneNode target;
        // style
        public chart.Chart.Style style;
        // store
        public RoutePathBuilder owner;
    }

    /** Constructs a mesh of path segments */
    public final float buildSegments(int begin, int end, dm.ColorValue color, ql.PointSeries data, ql.FlagSeries ranges, chart.Chart chart, gfx3d.Environment context, float lineWidth, float offset, boolean pathControls) {
        // Builds points begin..end as chunked quad strips and returns the unsigned distance stored
        // at the final vertex. At least two points are needed, otherwise no chunk is made.
        this.widthScale = 1.0f;
        // With pathControls both widths shrink to a third, e.g. lineWidth 6 becomes 2 and
        // widthScale 1/3, and every point takes its time value from index 0.
        if (pathControls) {
            this.widthScale /= 3f;
            lineWidth /= 3f;
        }
        this.lineWidth = lineWidth;
        final ql.ValueSeries colorArray = chart.series;
        // Half widths, each applied once with + and once with - sign, so the two offsets span the
        // full width.
        final float halfWidth = widthScale / 2f;
        final float strokeWidth = lineWidth / 2f;
        // split the path into manageable chunks that fit inside the indexBuffer
        final int segmentSize = 16381;
        // create batcher list
        final List<yl.PathBatch> batchList = new ArrayList<yl.PathBatch>();
        // create reusable loop vars
        final yl.MercatorCoordinate val00 = new yl.MercatorCoordinate(0d, 0d);
        final yl.MercatorCoordinate val11 = new yl.MercatorCoordinate(0d, 0d);
        final yl.MercatorCoordinate seg = new yl.MercatorCoordinate(0d, 0d);
        // Carried across chunks, so the first join of a later chunk still bends relative to the
        // previous chunk's last segment.
        float prevAngle = 0f;
        // The next chunk starts at the previous chunk's right index, whose end-point vertices were
        // already emitted, so chunks meet without a gap.
        for (int segOffset = begin; segOffset < end; ) {
            // limit to end
            final int right = Math.min(end, segOffset + segmentSize);
            // Segments in this chunk; with 16381 the largest index used is 2*16381+1 = 32763,
            // which still fits a signed short.
            final int engine = right - segOffset;
            // Two vertices per point plus two for the chunk's closing end point, e.g. 3 segments
            // give 8 vertices.
            final int vertexCount = (engine * 2 + 2);
            final int indexCount = 6;
            final int indexArraySize = engine * indexCount;
            final yl.PathBatch batch = new yl.PathBatch();
            batch.position0Cursor = 0;
            batch.position1Cursor = 0;
            batch.distanceCursor = 0;
            batch.timeCursor = 0;
            batch.vertexCount = vertexCount;
            // Eight floats per vertex: position0 (3), position1 (3), time (1), distance (1),
            // matching the attribute order below.
            batch.vertices = new float[vertexCount * 8];
            // create reusable indices array
            final short[] indices = new short[indexArraySize];
            for (int x = segOffset; x < right; x++) {
                // get segment start point
                data.getPoint(x, val00);
                // get segment end point
                data.getPoint(x + 1, val11);
                // get angle between positions
                final float angle0 = (float) Math.atan2(val11.y - val00.y, val11.x - val00.x);
                // the first point has no previous angle, so no rotation delta
                if (x == begin) {
                    // Only the very first segment starts without a bend; later chunks keep the
                    // carried angle.
                    prevAngle = angle0;
                }
                // calc incremental rotation delta, since atan2() returns a [-PI, +PI] value
                float rotDiff = (angle0 - prevAngle);
                // Wraps the difference into [-π, π], e.g. from 170° to -170° the raw -340° becomes
                // +20°, so the join bends the short way.
                if (rotDiff > 3.1415927f) {
                    rotDiff -= 6.2831855f;
                } else if (rotDiff < -3.1415927f) {
                    rotDiff += 6.2831855f;
                }
                // create [within-line] vertices
                final float angle1 = angle0 - (rotDiff / 2f);
                prevAngle = angle0;
                // calc + and - rotations per line
                final double a1A = Math.sin(angle1);
                final double a1B = Math.cos(angle1);
                // create [on-line] vertices
                app.buffer.ByteBufferConverter.stepPoint(val00, halfWidth, a1A, a1B, seg);
                // append to geometry
                batch.addPosition0(seg);
                app.buffer.ByteBufferConverter.stepPoint(val00, -halfWidth, a1A, a1B, seg);
                // append to geometry
                batch.addPosition0(seg);
                app.buffer.ByteBufferConverter.stepPoint(val00, strokeWidth, a1A, a1B, seg);
                // append to geometry
                batch.addPosition1(seg);
                app.buffer.ByteBufferConverter.stepPoint(val00, -strokeWidth, a1A, a1B, seg);
                // append to geometry
                batch.addPosition1(seg);
                // the last segment of a chunk also gets vertices at its end point
                final boolean lastSegment = (x == right - 1);
                // The chunk's closing point uses the segment's own direction, since no following
                // segment defines a bend there.
                if (lastSegment) {
                    // create + and - rotations per line
                    final double a2A = Math.sin(angle0);
                    final double a2B = Math.cos(angle0);
                    // create [on-line] vertices
                    app.buffer.ByteBufferConverter.stepPoint(val11, halfWidth, a2A, a2B, seg);
                    // append to geometry
                    batch.addPosition0(seg);
                    app.buffer.ByteBufferConverter.stepPoint(val11, -halfWidth, a2A, a2B, seg);
                    // append to geometry
                    batch.addPosition0(seg);
                    app.buffer.ByteBufferConverter.stepPoint(val11, strokeWidth, a2A, a2B, seg);
                    // append to geometry
                    batch.addPosition1(seg);
                    app.buffer.ByteBufferConverter.stepPoint(val11, -strokeWidth, a2A, a2B, seg);
                    // append to geometry
                    batch.addPosition1(seg);
                }
                // compute direction sign
                final float sign = (ranges != null && ranges.flags[x]) ? 1f : -1f;
                // store the signed running distance for both vertices of the point
                final float val = sign * offset;
                // Both vertices of a point share one distance; the flag for segment x only sets
                // its sign, and a null ranges makes every distance negative.
                batch.addDistance(val);
                batch.addDistance(val);
                // advance the running distance by the segment length
                final float step = (float) (val00.distanceTo(val11) * 1f);
                // The distance grows by the segment length after the start point is stored, so
                // each point holds the length up to itself.
                offset += step;
                // the end point of the last segment gets its own distance values
                if (lastSegment) {
                    final float vl = sign * offset;
                    batch.addDistance(vl);
                    batch.addDistance(vl);
                }
            }
            // create indices
            int idx = 0;
            // Two triangles per segment, (vi, vi+2, vi+1) and (vi+1, vi+2, vi+3), join one point's
            // vertex pair to the next pair.
            for (int j = 0; j < engine; j++) {
                final int vi = j * 2;
                indices[idx++] = (short) (vi);
                indices[idx++] = (short) (vi + 2);
                indices[idx++] = (short) (vi + 1);
                indices[idx++] = (short) (vi + 1);
                indices[idx++] = (short) (vi + 2);
                indices[idx++] = (short) (vi + 3);
            }
            // add per-point values
            for (int s = segOffset; s <= right; s++) {
                // resolve array index
                final int ixs = (pathControls) ? 0 : s;
                // store value
                batch.vertices[batch.timeCursor * 8 + 6] = colorArray.values[ixs];
                // The loop covers segOffset..right inclusive and writes offset 6 of both vertices;
                // without pathControls colorArray.values must hold index right.
                batch.timeCursor++;
                // store the same value for the second vertex of the point
                batch.vertices[batch.timeCursor * 8 + 6] = colorArray.values[(pathControls) ? 0 : s];
                batch.timeCursor++;
            }
            // add indices
            batch.indices = indices;
            // done
            batchList.add(batch);
            segOffset = right;
        }
        if (batchList.isEmpty()) {
            // Reached only when fewer than two points were given.
            pathNode = null;
            return 0f;
        }
        //
        // create shared material
        //
        final gfx3d.Attribute[] atrs = new gfx3d.Attribute[]{new attrs.ColorAttribute(attrs.ColorAttribute.TYPE, 0f, 0f, 1f, 1f), new attrs.BlendingAttribute(1f)};
        final gfx3d.Material mat = new gfx3d.Material(atrs);
        // create shared vertex attributes
        final VertexAttribute a1 = new VertexAttribute("a_position0", 2048, 3, 5126, false, 0);
        final VertexAttribute a2 = new VertexAttribute("a_position1", 4096, 3, 5126, false, 0);
        final VertexAttribute a3 = new VertexAttribute("a_time", 512, 1, 5126, false, 0);
        final VertexAttribute a4 = new VertexAttribute("a_distance", 1024, 1, 5126, false, 0);
        ArrayList<VertexAttribute> values = new ArrayList<VertexAttribute>();
        values.add(a1);
        values.add(a2);
        values.add(a3);
        values.add(a4);
        // Flags 0 add no attributes, so the layout is exactly these four.
        final VertexAttributes vertexAttributes = RouteMesh.createMesh(values, 0);
        // create shared mesh builder
        final builders.MeshBuilder shared = new builders.MeshBuilder();
        shared.begin();
        // iterate through batches building parts
        for (int part = 0; part < batchList.size(); part++) {
            final yl.PathBatch batch = batchList.get(part);
            final int vertexCount = batch.vertexCount;
            final int indicesCount = batch.indices.length;
            // create new mesh
            final com.badlogic.gdx.graphics.Mesh mb = new com.badlogic.gdx.graphics.Mesh(true, vertexCount, indicesCount, vertexAttributes);
            mb.vertices.setVertices(batch.vertices, 0, batch.vertices.length);
            mb.indices.t(batch.indices, indicesCount);
            // build into common mesh
            shared.part("routePath", mb, mat);
        }
        // create actual model
        final gfx3d.Mesh shape = shared.end();
        this.routeMesh = new RouteMesh(shape);
        // create default renderable
        routeMesh.getRenderable(buildPath, routeMesh.nodes.get(0), routeMesh.nodes.get(0).parts.get(0));
        // assign context
        buildPath.environment = context;
        // create path shader
        if (color == null) {
            // A null color falls back to red.
            color = new dm.ColorValue(255, 0, 0);
        }
        pathNode = new RoutePathShader(buildPath, color, !pathControls);
        pathNode.init();
        // return the distance loaded
        final yl.PathBatch last = (yl.PathBatch) com.google.android.gms.internal.play_billing.a_2.d(batchList, 1);
        // Offset 7 of the final vertex is its distance; abs drops the flag sign.
        return Math.abs(last.vertices[(last.vertexCount - 1) * 8 + 7]);
    }

    /** Renders this roadPath */
    public final void render(gfx3d.RenderBatch batch, gfx3d.Environment context, float time, float mode) {
        // update the shaders
        if (pathNode == null || disposed)
            return;
        // shift the mesh vertically by the progress
        routeMesh.transform.setTranslation(0f, progress, 0f);
        // get width
        final float finalWidth = (mode < 0.5) ? widthScale : lineWidth;
        // give path to pathNode
        pathNode.sceneTime = time;
        // mode below 0.5 picks widthScale, otherwise lineWidth; dash length is eight times that,
        // e.g. 1 gives 8, or 8/3 with pathControls.
        pathNode.dashLength = finalWidth * 8f;
        pathNode.pathColor = mode;
        // assign context
        buildPath.environment = context;
        // render roads
        gfx3d.ModelInstance roads = routeMesh;
        containers.FastArray<gfx3d.Renderable> image = batch.renderables;
        // Only renderables appended past this index come from this mesh; earlier entries in the
        // batch are left untouched.
        final int size = image.size;
        roads.getRenderables(image, batch.renderablePool);
        for (int i = size; i < image.size; i++) {
            final gfx3d.Renderable renderable = image.get(i);
            // set context
            renderable.environment = context;
            // assign shader
            renderable.shader = pathNode;
            renderable.shader = ((builders.ShaderProvider) batch.shaderProvider).getShader(renderable);
        }
    }

}

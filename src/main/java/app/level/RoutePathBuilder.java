/*
 * Turns a range of route points into a libGDX model, a ribbon of quads, and draws it with
 * RoutePathShader. buildPath walks the points in chunks small enough for 16-bit indices. For each
 * point it computes two vertex pairs at different half-widths, a signed running distance and a
 * time value, then packs each chunk into one part of a single model. It creates the shader from
 * that model's first renderable. draw later feeds the shader scene time, progress and dash length.
 * pathShader stays null until buildPath succeeds, and draw does nothing while it is null.
 */
package app.level;

import java.util.ArrayList;

import app.geometry.MeshBuffer;
import app.geometry.Point2D;
import app.route2.TrackLayout;
import app.buffers.PointBuffer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.utils.FloatArray;
import common.PathMath;
import points.PointFlags;
import scene.ColorValue;
import scene.SceneNode;

public final class RoutePathBuilder {
    /**
     * Holds boost after any division by three; draw uses it as the dash base once progress reaches
     * 0.5.
     */
    public float width;
    /**
     * Inner strip width: 1 for unaligned paths and 1/3 for aligned ones; draw uses it as the dash
     * base while progress is under 0.5.
     */
    public float effectiveWidth;
    public RoutePathShader pathShader;
    public RoutePathModel pathModel;
    /**
     * A single renderable reused for the model's first part; its environment is reset on every
     * draw.
     */
    public Renderable pathModelRenderableProvider = new Renderable();
    /**
     * The y translation that draw applies to the whole path model.
     */
    public float time = 0.0f;
    /**
     * When true, draw skips rendering even if a shader exists.
     */
    public boolean noShader;

    public static final class PathState {
        public TrackLayout.RenderSegment path;
        public SceneNode lastPoint;
        public SceneNode firstPoint;
        public RoutePathBuilder library;
    }

    /**
     * Returns the accumulated distance in the last vertex: the incoming incrDist plus the length
     * of every segment from firstPoint to lastPoint. For example, incrDist 2 with segments of 3
     * and 4 gives 9. If lastPoint <= firstPoint, it returns 0 and leaves pathShader null.
     * pointData must hold points up to lastPoint, pointFlags (when not null) must hold flags up to
     * lastPoint - 1, and cumulativeOffsets must hold entries up to lastPoint unless aligned.
     */
    public final float buildPath(int firstPoint, int lastPoint, ColorValue color, PointBuffer pointData, PointFlags pointFlags, TrackLayout Route2, Environment transform, float boost, float incrDist, boolean aligned) {
        float effectiveWidth;
        // Aligned paths are a third as wide on both strips: boost 6 becomes 2, and the inner width
        // becomes 1/3.
        if (aligned) {
            boost /= 3.0f;
            effectiveWidth = 3.0f / 9.0f;
        } else {
            effectiveWidth = 3.0f / 3.0f;
        }
        this.effectiveWidth = effectiveWidth;
        this.width = boost;

        // Per-point time values copied into column 6 further down; read at pointIndex, or at index
        // 0 when aligned.
        FloatArray distances = Route2.cumulativeOffsets;
        float w = effectiveWidth / 2.0f;
        float halfBoost = boost / 2.0f;

        ArrayList<MeshBuffer> meshes = new ArrayList<>();
        Point2D asPoint = new Point2D(0.0, 0.0);
        Point2D bsPoint = new Point2D(0.0, 0.0);
        Point2D offsetPoint = new Point2D(0.0, 0.0);
        float lastAngle = 0.0f;

        // The range needs at least one segment (lastPoint > firstPoint), or no chunk is built.
        for (int startPoint = firstPoint; startPoint < lastPoint; ) {
            // chunks keep the vertex indices within the range of a short
            int endPoint = Math.min(lastPoint, startPoint + 16381);
            // Example: firstPoint 0 and lastPoint 40000 give the chunks 0–16381, 16381–32762 and
            // 32762–40000. A full chunk has 32764 vertices and highest index 32763.
            int size = endPoint - startPoint;
            // Each point of the chunk, end point included, adds two vertices, and each segment
            // adds two triangles.
            int vertexCount = 2 * (size + 1);
            int indexCount = 6 * size;

            MeshBuffer mesh = new MeshBuffer();
            mesh.leftCount = 0;
            mesh.rightCount = 0;
            mesh.cursor = 0;
            mesh.indexCount = 0;
            mesh.count = vertexCount;
            // Eight floats per vertex, matching the attribute order below: 3 for a_position0, 3
            // for a_position1, then a_time and a_distance.
            mesh.vertices = new float[vertexCount * 8];
            short[] indices = new short[indexCount];

            for (int pointIndex = startPoint; pointIndex < endPoint; ++pointIndex) {
                pointData.getPoint(pointIndex, asPoint);
                pointData.getPoint(pointIndex + 1, bsPoint);

                double dx = bsPoint.x - asPoint.x;
                double dy = bsPoint.y - asPoint.y;
                float angle = (float) Math.atan2(dy, dx);
                // lastAngle carries over between chunks, so a chunk's first point still bisects
                // with the previous chunk's last segment; only firstPoint uses its own direction.
                float parallelRotation = pointIndex == firstPoint ? angle : lastAngle;
                float rotation = angle - parallelRotation;

                // Wraps the turn into the range −π to π so the bisector takes the short way round:
                // a previous angle of 3.0 and a current one of −3.0 give −6.0, which wraps to
                // about 0.28.
                if (rotation > (float) Math.PI) {
                    rotation -= 2 * (float) Math.PI;
                } else if (rotation < -(float) Math.PI) {
                    rotation += 2 * (float) Math.PI;
                }

                // Subtracting half the turn gives the bisector of the two segments: a previous
                // angle of 0 and a current one of π/2 give π/4, and the wrap example above gives
                // about −3.14.
                double finalAngle = angle - rotation / 2.0f;
                double sin = Math.sin(finalAngle);
                double cos = Math.cos(finalAngle);

                // The left calls use ±w (the inner strip) and the right calls use ±halfBoost, both
                // around the same point and angle.
                PathMath.offsetAlongNormal(asPoint, w, sin, cos, offsetPoint);
                mesh.addLeftVertex(offsetPoint);
                PathMath.offsetAlongNormal(asPoint, -w, sin, cos, offsetPoint);
                mesh.addLeftVertex(offsetPoint);

                PathMath.offsetAlongNormal(asPoint, halfBoost, sin, cos, offsetPoint);
                mesh.addRightVertex(offsetPoint);
                PathMath.offsetAlongNormal(asPoint, -halfBoost, sin, cos, offsetPoint);
                mesh.addRightVertex(offsetPoint);

                // if last point, close segment
                if (pointIndex == endPoint - 1) {
                    // The chunk's closing point has no following segment, so its vertices use the
                    // plain segment angle instead of a bisector.
                    sin = Math.sin(angle);
                    cos = Math.cos(angle);
                    PathMath.offsetAlongNormal(bsPoint, w, sin, cos, offsetPoint);
                    mesh.addLeftVertex(offsetPoint);
                    PathMath.offsetAlongNormal(bsPoint, -w, sin, cos, offsetPoint);
                    mesh.addLeftVertex(offsetPoint);

                    PathMath.offsetAlongNormal(bsPoint, halfBoost, sin, cos, offsetPoint);
                    mesh.addRightVertex(offsetPoint);
                    PathMath.offsetAlongNormal(bsPoint, -halfBoost, sin, cos, offsetPoint);
                    mesh.addRightVertex(offsetPoint);
                }

                // The flag is folded into the sign of the distance; it is −1 when the point is
                // unflagged or no flags were given, and the Math.abs on the return value removes
                // it.
                float sign = pointFlags != null && pointFlags.flags[pointIndex] ? 1 : -1;
                // Both vertices at asPoint get the distance reached before this segment; for
                // example, incrDist 5 on an unflagged point writes −5 twice.
                float start = incrDist * sign;
                mesh.writeExtra(start);
                mesh.writeExtra(start);
                // The segment length moves the running distance forward for the next point and for
                // the return value.
                float width = (float) (asPoint.distanceTo(bsPoint) * 1.0f);
                incrDist += width;
                if (pointIndex == endPoint - 1) {
                    // The closing pair gets the total after this segment, signed like the
                    // segment's start point.
                    float end = sign * incrDist;
                    mesh.writeExtra(end);
                    mesh.writeExtra(end);
                }
                lastAngle = angle;
            }

            int indexOffset = 0;
            for (int quadIndex = 0; quadIndex < size; quadIndex++) {
                // Two triangles per segment over consecutive vertex pairs: segment 0 gives (0,2,1)
                // and (1,2,3).
                indices[indexOffset++] = (short) (2 * quadIndex);
                indices[indexOffset++] = (short) (2 * quadIndex + 2);
                indices[indexOffset++] = (short) (2 * quadIndex + 1);

                indices[indexOffset++] = (short) (2 * quadIndex + 1);
                indices[indexOffset++] = (short) (2 * quadIndex + 2);
                indices[indexOffset++] = (short) (2 * quadIndex + 3);
            }

            // column 6 of each vertex holds the a_time value
            for (int pointIndex = startPoint; pointIndex <= endPoint; pointIndex++) {
                // mesh.indexCount counts vertices in this loop, so each pass fills both vertices
                // at this point; aligned paths put cumulativeOffsets[0] on every vertex.
                int index = aligned ? 0 : pointIndex;
                mesh.vertices[mesh.indexCount * 8 + 6] = ((float[]) distances.items)[index];
                mesh.indexCount++;
                mesh.vertices[mesh.indexCount * 8 + 6] = ((float[]) distances.items)[aligned ? 0 : pointIndex];
                mesh.indexCount++;
            }

            mesh.indices = indices;
            meshes.add(mesh);
            // The next chunk starts at this chunk's end point, so that point is built in both
            // chunks and the ribbon has no gap.
            startPoint = endPoint;
        }

        // Empty only when lastPoint <= firstPoint; the null shader then makes draw a no-op.
        if (meshes.isEmpty()) {
            this.pathShader = null;
            return 0f;
        }

        Attribute[] attributes = {
            new ColorAttribute(ColorAttribute.Diffuse, 0, 0, 1, 1),
            new BlendingAttribute(1),
        };
        Material material = new Material(attributes);

        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.begin();
        VertexAttribute a0 = new VertexAttribute(2048, 3, 5126, false, "a_position0", 0);
        VertexAttribute a00 = new VertexAttribute(4096, 3, 5126, false, "a_position1", 0);
        VertexAttribute t = new VertexAttribute(512, 1, 5126, false, "a_time", 0);
        VertexAttribute d = new VertexAttribute(1024, 1, 5126, false, "a_distance", 0);

        ArrayList<VertexAttribute> list = new ArrayList<>();
        list.add(a0);
        list.add(a00);
        list.add(t);
        list.add(d);
        int i = 0;
        // Flags of 0 add nothing in front, so the four attributes keep exactly the order the
        // vertex arrays were filled in.
        VertexAttributes vertexAttributes = RoutePathModel.buildAttributes(list, i);

        for (int m = 0; m < meshes.size(); m++) {
            MeshBuffer mesh = meshes.get(m);
            // Each chunk becomes its own static mesh and model part, and every part shares one
            // material and one attribute layout.
            Mesh md = new Mesh(true, mesh.count, mesh.indices.length, vertexAttributes);

            md.setVertices(mesh.vertices, 0, mesh.vertices.length);
            short[] verts = mesh.indices;
            md.setIndices(verts, 0, verts.length);

            modelBuilder.part("routePath", md, GL20.GL_TRIANGLES, material);
        }

        Model model = modelBuilder.end();
        this.pathModel = new RoutePathModel(model);
        // Only the first part's renderable is used to set up the shader; the other parts carry the
        // same attributes and material.
        pathModel.getRenderable(pathModelRenderableProvider, pathModel.nodes.get(0), pathModel.nodes.get(0).parts.get(0));
        pathModelRenderableProvider.environment = transform;

        // Red is used when no colour is given, and unaligned paths get the dashed shader variant.
        this.pathShader = new RoutePathShader(pathModelRenderableProvider, color != null ? color : new ColorValue(255, 0, 0), !aligned);
        // init sets up the shader before its first render.
        this.pathShader.init();

        if (!meshes.isEmpty()) {
            // column 7 of the last vertex holds the accumulated distance
            MeshBuffer lastMesh = meshes.get(meshes.size() - 1);
            return Math.abs(lastMesh.vertices[7 + 8 * (lastMesh.count - 1)]);
        }

        return 0f;
    }

    /**
     * alpha becomes the shader's scene time and alpha2 its progress; does nothing before a
     * successful buildPath or while noShader is set.
     */
    public final void draw(ModelBatch context, Environment transform, float alpha, float alpha2) {
        if (pathShader != null && !noShader) {
            pathModel.transform.setTranslation(0, time, 0);
            // Dash length is 8 times the inner width until progress reaches 0.5, then 8 times
            // width: an unaligned path with boost 6 gets 8, then 48.
            float alpha3 = alpha2 < 0.5 ? effectiveWidth : width;

            pathShader.sceneTime = alpha;
            pathShader.dashLength = alpha3 * 8;
            pathShader.progress = alpha2;
            pathModelRenderableProvider.environment = transform;
            // The renderables this model appends get the environment and pathShader, which is
            // set first so the batch's shader provider receives the renderable with it attached.
            context.render(pathModel, transform, pathShader);
        }
    }
}

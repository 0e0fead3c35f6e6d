/*
 * Sets up and draws a route view with two panels, a camera that hangs from an orbit pivot node,
 * and a flat path strip drawn without depth writes. The constructor wires light, sky and camera
 * nodes into the world root and builds the strip mesh with a path shader; draw pushes that mesh
 * through the shared batch each frame, and updateCamera frames the current panel's sampled points.
 */
package app.map;

import android.opengl.GLES20;

import builder.ModelAssembler;
import builder.ShaderCache;
import hierarchy.ModelNode;
import materials.ColorAttr;
import materials.OpacityAttr;
import model.MaterialAttribute;
import model.MaterialSet;
import model.MeshModel;
import model.PartBatch;
import model.PlacedModel;
import model.RenderPart;
import render.RenderBundle;
import shading.RenderShader;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class RouteScreen extends BaseScene {
    /**
     * Exactly two panels with prefixes pos0/ and pos1/; currentPanel indexes this array and must
     * stay 0 or 1.
     */
    public final RoutePanel[] panels;
    public boolean paused;
    public int currentPanel;
    public final scenegraph.CameraController cameraController;
    public boolean followCamera;
    public final RouteRenderer routeRenderer;
    public final RenderBundle scene;
    public final scenegraph.SceneNode cameraOrbit;
    public float speed;
    public float time;
    public final OverlayList overlays;
    public final class RoutePanel {
        public VehicleSpec style;
        public final String prefix;
        public String[] excludedNames;
        public int zoomLevel;
        public int phase;
        public boolean dirty;
        public math.Vector3 center;
        public float radius;
        public float height;
        public final collection.FastArray<math.Vector3> pointList;
        public final collection.FastArray<shape.Bounds> boundsList;
        public float cameraHeight;
        public final collection.FastArray<math.Vector3> sampledPoints;

        /**
         * New panels start at zoom level 1, phase 0 and not dirty, with empty point lists and the
         * vehicle spec found for an empty name and unit road type.
         */
        public RoutePanel(String prefix) {
            this.zoomLevel = 1;
            this.phase = 0;
            this.dirty = false;
            this.center = new math.Vector3();
            this.radius = 0.0f;
            this.height = 0.0f;
            this.pointList = new collection.FastArray<>(math.Vector3.class);
            this.boundsList = new collection.FastArray<>(shape.Bounds.class);
            this.cameraHeight = 0.0f;
            this.sampledPoints = new collection.FastArray<>(math.Vector3.class);
            this.prefix = prefix;
            this.style = VehicleSpec.find("", RoadType.unit);
            this.excludedNames = new String[0];
        }
    }
    public static final class Anchor {
        public scenegraph.SceneNode node;
        public shape.Bounds bounds;
        public int index;
    }
    public static final class PendingLabel {
        public String text;
        public int order;
    }
    public RouteScreen(String nodeName) {
        super(null, null, nodeName, false);
        this.panels = new RoutePanel[]{new RoutePanel("pos0/"), new RoutePanel("pos1/")};
        this.paused = false;
        this.currentPanel = 0;
        this.followCamera = false;
        this.routeRenderer = new RouteRenderer();
        this.cameraOrbit = new scenegraph.SceneNode("cameraOrbit");
        this.speed = 0.0f;
        this.time = 0.0f;
        this.overlays = new OverlayList();
        scenegraph.SceneNode origin = new scenegraph.SceneNode("");
        origin.addChild(environment.lightNode);
        this.world.root.addChild(origin);
        this.world.root.addChild(environment.skyNode);
        // The camera node hangs under cameraOrbit, so moving the orbit moves the pivot while the
        // camera node's own position is its offset from it.
        this.cameraOrbit.addChild(this.cameraNode);
        this.world.root.addChild(this.cameraOrbit);
        this.camera.fieldOfView = 60.0f;
        this.camera.b.set(0.0f, 0.0f, -1.0f);
        this.camera.c.set(0.0f, 1.0f, 0.0f);
        this.camera.h = 1.0f;
        this.camera.i = 500.0f;
        this.cameraNode.attachCamera(this.camera);
        this.cameraController = new scenegraph.CameraController(this.cameraOrbit, this.cameraNode);
        RenderBundle targetScene = new RenderBundle();
        targetScene.renderable = new RenderPart();
        // Flat strip of 300 quads along -Z, two vertices per row
        ArrayList those = new ArrayList();
        ArrayList these = new ArrayList();
        for (int i = 0; i <= 300; i++) {
            float f = (-i) * 0.5f;
            those.add(new math.Vector3(2.5f, 0.0f, f));
            those.add(new math.Vector3(-2.5f, 0.0f, f));
        }
        // Quad k uses vertices 2k to 2k+3 as triangles (2k, 2k+2, 2k+1) and (2k+1, 2k+2, 2k+3),
        // giving 1800 indices; the largest, 601, fits in a short.
        for (int i2 = 0; i2 < 300; i2++) {
            int i3 = i2 * 2;
            these.add(Integer.valueOf(i3));
            these.add(Integer.valueOf(i3 + 2));
            these.add(Integer.valueOf(i3 + 1));
            these.add(Integer.valueOf(i3 + 1));
            these.add(Integer.valueOf(i3 + 2));
            these.add(Integer.valueOf(i3 + 3));
        }
        MaterialAttribute[] attributes = {new ColorAttr(ColorAttr.TYPE, 0.0f, 0.0f, 1.0f, 1.0f), new OpacityAttr(1.0f)};
        MaterialSet material = new MaterialSet(attributes);
        com.badlogic.gdx.graphics.n_2 layout = RouteMesh.vertexAttributes(new ArrayList(), 1);
        ModelAssembler assembler = new ModelAssembler();
        assembler.begin();
        com.badlogic.gdx.graphics.f_2 mesh = new com.badlogic.gdx.graphics.f_2(true, those.size(), these.size(), layout);
        // Three floats per vertex, x, y and z, so 602 vertices fill 1806 floats.
        int vertexCount = those.size() * 3;
        float[] vertices = new float[vertexCount];
        int indexCount = these.size();
        short[] indices = new short[indexCount];
        for (int i = 0; i < those.size(); i++) {
            math.Vector3 point = (math.Vector3) those.get(i);
            int offset = i * 3;
            vertices[offset] = point.x;
            vertices[offset + 1] = point.y;
            vertices[offset + 2] = point.z;
        }
        for (int i = 0; i < indexCount; i++) {
            indices[i] = ((Integer) these.get(i)).shortValue();
        }
        mesh.a.q(vertices, 0, vertexCount);
        mesh.b.t(indices, indexCount);
        assembler.part("routePath", mesh, material);
        MeshModel model = assembler.end();
        PlacedModel instance = new RouteMesh(model);
        targetScene.instance = instance;
        RenderPart renderable = (RenderPart) targetScene.renderable;
        // Fills the bundle's renderable from the first part of the first node, the routePath part
        // assembled above.
        ModelNode node = instance.nodes.get(0);
        instance.fillPart(renderable, node, node.parts.get(0));
        RenderShader shader = new PathShader((RenderPart) targetScene.renderable);
        targetScene.shader = shader;
        shader.setUp();
        this.scene = targetScene;
    }
    @Override
    public final void draw() {
        // Capability 2929 and depth writes are switched off for the strip and both are restored
        // after the flush, so later drawing is not affected.
        GLES20.glDisable(2929);
        GLES20.glDepthMask(false);
        float elapsedTime = this.time;
        RenderBundle bundle = this.scene;
        PathShader pathShader = (PathShader) bundle.shader;
        PartBatch batchRenderer = this.batch;
        if (pathShader != null) {
            pathShader.sceneTime = elapsedTime;
            PlacedModel instance = (RouteMesh) bundle.instance;
            collection.FastArray fastArray = batchRenderer.parts;
            // Remembering the size before collecting lets the loop below touch only parts appended
            // for this mesh, leaving earlier batch entries alone.
            int i = fastArray.size;
            instance.collectParts(fastArray, batchRenderer.pool);
            for (int i2 = i; i2 < fastArray.size; i2++) {
                RenderPart model = (RenderPart) fastArray.get(i2);
                model.shader = pathShader;
                // Each new part is given the path shader first and then ends up with whatever the
                // shader cache's shaderFor returns for it.
                model.shader = ((ShaderCache) batchRenderer.shaderSource).shaderFor(model);
            }
        }
        // Flushed even when no path shader is set, in which case nothing from the strip is added.
        batchRenderer.flush();
        GLES20.glEnable(2929);
        GLES20.glDepthMask(true);
    }
    public final void updateCamera() {
        RoutePanel routePanel = this.panels[this.currentPanel];
        // Copies the center so raising it does not move the panel; the lift is at least 10, so a
        // cameraHeight of 4 still raises the pivot by 10.
        math.Vector3 cameraPosition = routePanel.center.copy();
        cameraPosition.add(0.0f, Math.max(routePanel.cameraHeight, 10.0f), 0.0f);
        collection.FastArray samples = routePanel.sampledPoints;
        // A Vector3 array sized to the sample count is needed because the backing items array may
        // be longer than size.
        Object[] points = (Object[]) Array.newInstance(math.Vector3.class, samples.size);
        System.arraycopy(samples.items, 0, points, 0, samples.size);
        float rawScale = geometry.CameraFit.fitDistance((math.Vector3[]) points, cameraPosition, new math.Vector3(1.0f, 0.5f, 1.0f), this.camera);
        // The fitted distance is floored at 30, so a fit of 22 places the camera 30 along the
        // orbit's z axis.
        float zDistance = Math.max(30.0f, rawScale);
        math.Vector3 finalTarget = new math.Vector3(0.0f, 0.0f, zDistance);
        // Following tweens both nodes over 0.5; otherwise they jump at once.
        if (this.followCamera) {
            this.cameraNode.animateTo(motion.Tween.ease(finalTarget, 0.5f));
            this.cameraOrbit.animateTo(motion.Tween.ease(cameraPosition, 0.5f));
        } else {
            this.cameraNode.position = finalTarget;
            this.cameraOrbit.position = cameraPosition;
        }
        if (this.focusNode != null) {
            this.focusNode.position.z = routePanel.center.z;
        }
    }
}

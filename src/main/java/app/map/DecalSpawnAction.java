/*
 * Turns a stop label into a floating decal in the scene. It picks a weight from the route layout
 * and rasterises the label through the label plan's renderer, blocking until the renderer's
 * callback signals completion. It copies the pixels into an RGBA pixmap and wraps them in a
 * texture region and decal, scaling size and height by the weight. The decal's node is added to
 * both the render graph and the scene builder's temporary node list, then given fade effects timed
 * from the stop distance.
 */
package app.map;

import androidx.datastore.preferences.protobuf.k1_2;

import com.badlogic.gdx.graphics.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class DecalSpawnAction extends androidx.fragment.app.w_2 {
    public final RouteState.Stop stop;
    public final yl.MercatorCoordinate origin;
    public final SceneBuilder scene;
    public final double distance;

    public DecalSpawnAction(SceneBuilder sceneBuilder, RouteState.Stop stop, double distance, yl.MercatorCoordinate mercatorCoordinate) {
        super(0);
        this.scene = sceneBuilder;
        this.stop = stop;
        this.distance = distance;
        this.origin = mercatorCoordinate;
    }

    @Override
    public final void i0(dm.SceneNode node) {
        SceneBuilder sceneBuilder = this.scene;
        String label = this.stop.label;
        double distance = this.distance;
        yl.MercatorCoordinate origin = this.origin;
        // If currentIndex is a valid point, the weight comes from that point. It comes from the
        // next point instead when the current point's index is within 1 of routePosition and a
        // next point exists. Otherwise the weight is 1. Example: point index 10 and routePosition
        // 11 differ by 1, so the next point's weight is used.
        int index = sceneBuilder.currentIndex;
        float weight;
        if (index >= 0 && index < sceneBuilder.routeLayout.points.size()) {
            weight = Math.abs(((chart.SeriesData.Point) sceneBuilder.routeLayout.points.get(sceneBuilder.currentIndex)).index
                    - sceneBuilder.routePosition) <= 1
                    && sceneBuilder.currentIndex + 1 < sceneBuilder.routeLayout.points.size()
                    ? ((chart.SeriesData.Point) sceneBuilder.routeLayout.points.get(sceneBuilder.currentIndex + 1)).weight()
                    : ((chart.SeriesData.Point) sceneBuilder.routeLayout.points.get(sceneBuilder.currentIndex)).weight();
        } else {
            weight = 1.0f;
        }
        RouteState labelPlan = sceneBuilder.labelPlan;
        com.badlogic.gdx.graphics.h_2 pixmap = null;
        render:
        {
            // Without a renderer on the label plan, pixmap stays null and no decal is created.
            if (labelPlan.cursor != null) {
                FrameCallback callback = new FrameCallback();
                sl.LabelRenderer renderer = labelPlan.cursor;
                ((app.media2.BitmapLabelRenderer) renderer).renderTextToBytes(label, AppConstants.SIZE_PREVIEW,
                        new dm.ColorValue(AppConstants.BLACK.a, AppConstants.BLACK.b, AppConstants.BLACK.c, AppConstants.BLACK.d),
                        new dm.ColorValue(AppConstants.WHITE.a, AppConstants.WHITE.b, AppConstants.WHITE.c, AppConstants.WHITE.d),
                        new yl.Size(20, 20), 20, 60.0f, callback);
                // Block until the renderer has filled the callback.
                try {
                    // Waiting in a loop covers spurious wakeups, so the renderer must both set
                    // ready and notify on this same lock or this thread stays blocked.
                    synchronized (callback.lock) {
                        while (!callback.ready) {
                            callback.lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt leaves the block with pixmap still null, so nothing is added to
                    // the scene.
                    break render;
                }
                if (callback.pixels != null) {
                    pixmap = new com.badlogic.gdx.graphics.h_2(callback.width, callback.height, com.badlogic.gdx.graphics.h_2.b_2.RGBA8888);
                    // The buffer is opened to its full capacity so the pixels are written from the
                    // start. It is reset again afterwards so later readers see every byte from
                    // position 0. The pixel array must fit within that capacity.
                    ByteBuffer buffer = pixmap.v();
                    ((Buffer) buffer).position(0);
                    ((Buffer) buffer).limit(buffer.capacity());
                    buffer.put(callback.pixels);
                    ((Buffer) buffer).position(0);
                    ((Buffer) buffer).limit(buffer.capacity());
                }
            }
        }
        if (pixmap != null) {
            Texture texture = k1_2.b(pixmap);
            r7.c0_2 region = new r7.c0_2(texture);
            region.a(true, false);
            com.badlogic.gdx.graphics.e_2 regionTexture = region.a;
            Texture.a_2 linear = Texture.a_2.Linear;
            // Linear filtering is used for both minification and magnification.
            regionTexture.x(linear, linear);
            d8.l_2 up = u7.c_2.i;
            float regionWidth = region.f;
            float regionHeight = region.g;
            u7.c_2 decal = new u7.c_2();
            u7.e_2 material = decal.g;
            material.a = region;
            // Each vertex takes 6 floats with UVs at offsets 4 and 5, so the four corners get
            // (u,v), (u2,v), (u,v2) and (u2,v2) from the region.
            float[] vertices = decal.a;
            float u = vertices[4] = region.b;
            float v = vertices[5] = region.c;
            float u2 = vertices[10] = region.d;
            vertices[11] = v;
            vertices[16] = u;
            float v2 = vertices[17] = region.e;
            vertices[22] = u2;
            vertices[23] = v2;
            // These are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, giving standard alpha blending.
            material.b = 770;
            material.c = 771;
            d8.k_2 size = decal.f;
            size.a = regionWidth;
            size.b = regionHeight;
            decal.e.c(1.0f, 1.0f, 1.0f, 1.0f);
            // Opaque white packed into a float vertex color.
            int channel = (int) 255.0f;
            // The mask clears the low bit of the top byte, turning 0xFFFFFFFF (a NaN pattern) into
            // 0xFEFFFFFF, which is a finite float.
            float packedColor = Float.intBitsToFloat((channel | (channel << 24 | channel << 16 | channel << 8)) & 0xfeffffff);
            float[] colorVertices = decal.a;
            // The colour sits at offset 3 of each 6-float vertex.
            colorVertices[3] = packedColor;
            colorVertices[9] = packedColor;
            colorVertices[15] = packedColor;
            colorVertices[21] = packedColor;
            d8.k_2 scale = decal.f;
            // The width is the region's pixel width times weight over 24, and the height keeps the
            // aspect ratio. Example: a 240x60 region at weight 1 gives width 10 and height 2.5.
            float width = scale.a * weight / 24.0f;
            float height = region.g * width / region.f;
            scale.a = width;
            scale.b = height;
            decal.h = false;
            dm.SceneNode decalNode = new dm.SceneNode(com.badlogic.gdx.graphics.g3d.particles.h_2.a("decal:", label));
            decalNode.decal = decal;
            // The map x and y become scene x and z, and the decal floats 15 units per unit of
            // weight above the ground.
            decalNode.setPosition((float) origin.x, 15.0f * weight, (float) origin.y);
            decalNode.setAlpha(0.7f);
            sceneBuilder.renderer.graph.add(decalNode);
            sceneBuilder.tempNodes.add(decalNode);
            // The fade time is capped at 2. Example: distance 5 gives 2, so the middle fade in the
            // sequence lasts 1.6.
            float fadeDuration = (float) Math.min(distance, 2.0);
            decalNode.addEffect(em.Fade.between(10.0f * weight, 0.0f, fadeDuration));
            decalNode.setAlpha(0.0f);
            em.Fade[] effects = {new em.Pulse(0.7f, 0.2f), new em.Fade(fadeDuration - 0.4f), em.Fade.constant(0.2f)};
            decalNode.addEffect(new em.Sequence(effects));
        }
    }
}

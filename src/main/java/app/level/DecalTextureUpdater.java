/*
 * Builds a billboard decal that shows a waypoint's label, and animates it into the world when e
 * runs. It first picks a scale factor from route segment progress. It then has the renderer draw
 * the label and blocks until RenderResultHolder receives the pixels, which are copied into a
 * Pixmap and turned into a texture. The texture is mapped onto a ModelInstance quad and attached
 * to a new SceneNode under the world root, which is also recorded in owner.markerNodes. The node
 * then gets an offset tween and a fade sequence whose length is capped at 2.
 */
package app.level;

import androidx.compose.ui.platform.w_2;
import animation.Animation2;
import animation.SequentialGroup;
import animation.Tween;
import app.geometry.IntPair;
import app.geometry.Point2D;
import app.media.TextRenderer;
import app.route2.TrackLayout;
import bitmaps.RenderEngine;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import decals.Material;
import decals.ModelInstance;
import regions.TextureWrapper;
import scene.Bounds4f;
import scene.SceneNode;
import textures.TextureFactory;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import vecmath.DepthTest;
import vecmath.Vec2;

public final class DecalTextureUpdater extends w_2 {
    /**
     * Waypoint distance from the constructor; e caps it at 2 to get the length used by both
     * animations.
     */
    public final double               limit;
    public final Point2D             position;
    /**
     * Only its label is read, both as the text drawn into the texture and as part of the node
     * name.
     */
    public final RouteInfo.Waypoint waypoint;
    public final SceneBuilder            owner;
    
    @Override
    public final void e(scene.SceneNode node) {
        SceneBuilder b = owner;
        String label = waypoint.label;
        double dist = limit;
        Point2D pos = position;
        
        // Scale factor for the decal's size, height and offset: a segment's progress, or 1.0 when
        // selectedIndex is outside the segment list.
        float dbS;
        if (b.selectedIndex >= 0 && b.selectedIndex < b.route.segments.size()) {
            TrackLayout.Segment activeSeg = b.route.segments.get(b.selectedIndex);
            // When pointIndex is within one step of the active segment's endIndex and a later
            // segment exists, the next segment's progress is used instead; e.g. endIndex 40 with
            // pointIndex 39 or 41 gives 1 and switches ahead.
            int idxDistAhead = Math.abs(activeSeg.endIndex - b.pointIndex);
            if (idxDistAhead <= 1 && b.selectedIndex + 1 < b.route.segments.size()) {
                dbS = b.route.segments.get(b.selectedIndex + 1).progress();
            } else {
                dbS = activeSeg.progress();
            }
        } else {
            dbS = 1.0f;
        }
        
        Texture rawTex = null;
        if (b.timeline.renderer != null) {
            RenderEngine renderEngine = b.timeline.renderer;
            
            Bounds4f bgBounds = new Bounds4f(RenderConfig.BLACK.a, RenderConfig.BLACK.b, RenderConfig.BLACK.c, RenderConfig.BLACK.d);
            Bounds4f fgBounds = new Bounds4f(RenderConfig.WHITE.a, RenderConfig.WHITE.b, RenderConfig.WHITE.c, RenderConfig.WHITE.d);
            int targetSize = 20;
            int fontSize = 20;
            float radius = 60f;
            
            // The label is rendered asynchronously; block until the listener delivers the pixels.
            RenderResultHolder res = new RenderResultHolder();
            TextRenderer textRenderer = (TextRenderer) renderEngine;
            textRenderer.renderInto(label, RenderConfig.LABEL_SIZE, bgBounds, fgBounds, new IntPair(targetSize, targetSize), fontSize, radius, res);
            
            try {
                synchronized (res.lock) {
                    // Checking ready under the lock in a loop covers both spurious wakeups and the
                    // case where onFrame has already run before this thread reaches wait.
                    while (!res.ready) {
                        res.lock.wait();
                    }
                }
                
                // Null pixels, a missing renderer or an interrupt all leave rawTex null, so no
                // decal is created.
                if (res.pixels != null) {
                    Pixmap pixmap = new Pixmap(res.width, res.height, Pixmap.Format.RGBA8888);
                    
                    // The buffer is opened to its full capacity before the copy and rewound after
                    // it, so the texture reads from byte 0; res.pixels must fit in width × height
                    // × 4 bytes.
                    ByteBuffer pixBuf = pixmap.getPixels();
                    ((Buffer) pixBuf).position(0);
                    ((Buffer) pixBuf).limit(pixBuf.capacity());
                    
                    pixBuf.put(res.pixels);
                    
                    ((Buffer) pixBuf).position(0);
                    ((Buffer) pixBuf).limit(pixBuf.capacity());
                    
                    rawTex = TextureFactory.create(pixmap);
                }
            } catch (InterruptedException ie) {
            }
        }
        
        if (rawTex != null) {
            TextureWrapper tQuad = new TextureWrapper(rawTex);
            tQuad.configure(true, false);
            
            GLTexture pure = tQuad.glTexture;
            pure.setFilter(
                Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear
            );
            
            DepthTest defaultDepthTest = ModelInstance.DEFAULT_DEPTH_TEST;
            float w = tQuad.width;
            float h = tQuad.height;
            ModelInstance dMesh = new ModelInstance();
            
            Material mat = dMesh.material;
            mat.texture = tQuad;
            
            float[] verts = dMesh.vertices;
            // Each vertex takes six floats, with the packed colour at offset 3 and u, v at offsets
            // 4 and 5; the four corners get the region's min and max texture coordinates.
            verts[4] = tQuad.uMin;
            verts[5] = tQuad.vMin;
            verts[10] = tQuad.uMax;
            verts[11] = tQuad.vMin;
            verts[16] = tQuad.uMin;
            verts[17] = tQuad.vMax;
            verts[22] = tQuad.uMax;
            verts[23] = tQuad.vMax;
            
            // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, giving standard alpha
            // blending so the label's transparent pixels show through.
            mat.srcBlend = 770;
            mat.dstBlend = 771;
            
            Vec2 sz = dMesh.size;
            // These sizes are overwritten below once the scale factor is applied.
            sz.x = w;
            sz.y = h;
            dMesh.tint.set(1.0f, 1.0f, 1.0f, 1.0f);
            
            int alpha = (int) 255.0f;
            int argb = alpha << 24 | alpha << 16 | alpha << 8 | alpha;
            // All channels are 255, so argb is 0xFFFFFFFF; masking with 0xFEFFFFFF clears bit 24
            // so that the reinterpreted bits are not a NaN float.
            float packed = Float.intBitsToFloat(argb & (-16777217));
            
            verts[3] = packed;
            verts[9] = packed;
            verts[15] = packed;
            verts[21] = packed;
            
            float scaleFactor = (dbS);
            // Width is divided by 24 after scaling, and height follows the texture's aspect ratio;
            // e.g. a 240×60 texture at dbS 1 becomes 10 by 2.5.
            sz.x = w * scaleFactor / 24.0f;
            sz.y = sz.x * h / w;
            
            dMesh.depthEnabled = false;
            
            SceneNode dNode = new SceneNode(androidx.fragment.app.l_2.d("decal:", label));
            dNode.billboard = dMesh;
            
            // The waypoint's x and y become world x and z, and the node is raised by 15 × dbS.
            dNode.setTranslation((float) pos.x, 15.0f * dbS, (float) pos.y);
            // This 0.7 is replaced by the 0 set after the node is attached, so what is visible
            // depends on the animation sequence.
            dNode.setOpacityValue(0.7f);
            
            b.world.root.addChild(dNode);
            b.markerNodes.add(dNode);
            
            // Both animations run over at most 2; e.g. dist 5 gives 2, and dist 1.5 gives 1.5.
            float safeDist = (float) Math.min(dist, 2.0);
            dNode.addAnimation(Animation2.offsetTween(10.0f * dbS, 0.0f, safeDist));
            
            dNode.setOpacityValue(0.0f);
            
            // The middle step lasts safeDist − 0.4, so together with the 0.2 passed to the first
            // and last steps the three add up to safeDist; e.g. safeDist 2 gives 0.2 + 1.6 + 0.2.
            Animation2[] steps = new Animation2[]{
                new Tween(0.7f, 0.2f),
                new Animation2(safeDist - 0.4f),
                Animation2.fadeOut(0.2f)
            };
            dNode.addAnimation(new SequentialGroup(steps));
        }
    }

    /**
     * Arguments are stored unchanged; the parameter named label is the whole waypoint, not a
     * string.
     */
    public DecalTextureUpdater(SceneBuilder root, RouteInfo.Waypoint label, double dist, Point2D position) {
        super(0);
        this.owner = root;
        this.waypoint = label;
        this.limit = dist;
        this.position = position;
    }
}

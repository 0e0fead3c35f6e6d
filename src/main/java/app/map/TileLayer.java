/*
 * Turns grid cells into flat quad nodes and textures them later from image blobs. build makes one
 * hidden node per cell of each non-tiny cluster under rootNode and records it in tileIndex under
 * the key column * columnCount + row. applyTexture decodes a blob, either encoded bytes or raw
 * RGBA pixels copied into a reused pixmap, binds the texture to the listed cells' nodes and shows
 * them. clear detaches every node, releases its model and empties both lookups, so build must run
 * again before textures can be applied.
 */
package app.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.fbo.TextureBinder;
import app.track.TileBlob;
import app.track.TileCluster;
import app.track.TileGrid;
import attributes.BlendingAttribute;
import attributes.ColorAttribute;
import attributes.DepthAttribute;
import attributes.TextureAttribute;
import builder.MeshBuilder;
import collections.FastArray;
import core.Files.FileType;
import files.TileHandle;
import grid.GridCell;
import model.Attribute;
import model.Material;
import model.Mesh;
import model.MeshInstance;
import scene.SceneNode;
import textures.PixmapTextureData;

public final class TileLayer {
    /**
     * One pixmap reused for raw-pixel blobs; a width and height of -1 mean none has been made yet.
     */
    public final TileBuffer tileBuffer = new TileBuffer();
    public int columnCount = 0;
    public final SceneNode rootNode = new SceneNode("MT-root");
    public final ArrayList tileNodes = new ArrayList();
    /**
     * Maps a cell key to that cell's position in tileNodes; build and applyTexture must use the
     * same columnCount for keys to match.
     */
    public final HashMap tileIndex = new HashMap();

    public static final class TileBuffer {
        public int width;
        public int height;
        public Pixmap pixmap;
    }

    /**
     * File handle whose read() returns an in-memory stream, so Texture can load encoded bytes from
     * a blob; file and type only fill the handle's fields.
     */
    public final class TileImageFile extends TileHandle {
        public ByteArrayInputStream byteArrayInputStream;

        @Override
        public final InputStream read() {
            return this.byteArrayInputStream;
        }

        public TileImageFile() {
            super(0);
        }
    }

    public TileLayer() {
        this.tileBuffer.width = -1;
        this.tileBuffer.height = -1;
        this.tileBuffer.pixmap = null;
    }

    /**
     * Creates one hidden quad node per cell, all sharing one material. The edge arrays need one
     * more entry than there are cells, since cell (c, r) spans edge c to edge c + 1.
     */
    public final void build(TileGrid tileGrid) {
        tileGrid.columnSizes.size();
        // columnCount takes the size of rowSizes; as the key multiplier, a value of 4 maps column
        // 2, row 3 to key 11.
        this.columnCount = tileGrid.rowSizes.size();
        double[] dArrColumnEdges = tileGrid.columnEdges();
        double[] dArrRowEdges = tileGrid.rowEdges();
        MeshBuilder meshBuilder = new MeshBuilder();
        Color color = Color.e;
        Attribute[] attributeArr = {new ColorAttribute(ColorAttribute.Diffuse, color)};
        Material material = new Material(attributeArr);
        // Every tile mesh built below reuses this one material.
        material.set(new BlendingAttribute(1.0f));
        material.set(new DepthAttribute(0, false));
        Iterator it = tileGrid.tiles.iterator();
        while (it.hasNext()) {
            TileCluster tileCluster = (TileCluster) it.next();
            // Tiny clusters get no node, so applyTexture finds no key for their cells and skips
            // them.
            if (!tileCluster.tiny) {
                Iterator it2 = tileCluster.points.iterator();
                while (it2.hasNext()) {
                    GridCell gridCell = (GridCell) it2.next();
                    int i = gridCell.column;
                    int i2 = gridCell.row;
                    // Worked example: with column edges {0, 10, 25} and row edges {0, 5}, cell (1,
                    // 0) spans x 10..25 and y 0..5.
                    float f = (float) dArrColumnEdges[i];
                    float f2 = (float) dArrRowEdges[i2];
                    float f3 = (float) dArrColumnEdges[i + 1];
                    float f4 = (float) dArrRowEdges[i2 + 1];
                    // Each cell gets its own begin/end pass, so each node has a separate mesh.
                    meshBuilder.begin();
                    meshBuilder.part(25L, material).rect(f, f4, f3, f4, f3, f2, f, f2);
                    Mesh mesh = meshBuilder.end();
                    MeshInstance meshInstance = new MeshInstance(mesh);
                    SceneNode sceneNode = new SceneNode(null);
                    // Any model the new node had is released before the quad is assigned, and
                    // ownsModel marks the quad as owned by the node.
                    sceneNode.releaseModel();
                    sceneNode.model = meshInstance;
                    sceneNode.ownsModel = true;
                    sceneNode.refresh();
                    this.rootNode.addChild(sceneNode);
                    HashMap map = this.tileIndex;
                    Integer numValueOf = Integer.valueOf((this.columnCount * i) + i2);
                    Integer numValueOf2 = Integer.valueOf(this.tileNodes.size());
                    // A duplicate cell key overwrites the index entry, and the earlier node is
                    // then reachable only through tileNodes.
                    map.put(numValueOf, numValueOf2);
                    this.tileNodes.add(sceneNode);
                    // Tiles stay hidden until a texture has been applied
                    sceneNode.hidden = true;
                }
            }
        }
    }

    /**
     * Detaches every tile node, calls a() on each diffuse texture in its materials and releases
     * its model, then empties both lookups. columnCount and rootNode are kept, so build can run
     * again.
     */
    public final void clear() {
        Iterator it = this.tileNodes.iterator();
        while (it.hasNext()) {
            SceneNode sceneNode = (SceneNode) it.next();
            sceneNode.remove();
            FastArray.FastArrayIterator<Material> it2 = sceneNode.model.materials.iterator();
            while (it2.hasNext()) {
                FastArray.FastArrayIterator<Attribute> it3 = ((Material) it2.next()).attributes.iterator();
                while (it3.hasNext()) {
                    Attribute attribute = (Attribute) it3.next();
                    if (attribute.type == TextureAttribute.Diffuse) {
                        Texture texture = ((TextureAttribute) attribute).descriptor.texture;
                        if (texture != null) {
                            texture.a();
                        }
                    }
                }
            }
            sceneNode.releaseModel();
        }
        this.tileNodes.clear();
        this.tileIndex.clear();
    }

    /**
     * Makes one texture from the blob and binds it to every listed cell that has a tile node,
     * showing those tiles. An encoded payload takes priority over raw pixels in header; a blob
     * with neither returns without any change.
     */
    public final void applyTexture(List<GridCell> list, TileBlob tileBlob) {
        Texture texture;
        if (tileBlob.payload != null) {
            TileImageFile tileImageFile = new TileImageFile();
            tileImageFile.file = new File("image.png");
            tileImageFile.type = FileType.Absolute;
            tileImageFile.byteArrayInputStream = new ByteArrayInputStream(tileBlob.payload);
            texture = new Texture(tileImageFile);
        } else if (tileBlob.header != null) {
            TileBuffer tileBuffer = this.tileBuffer;
            Pixmap pixmap = tileBuffer.pixmap;
            // The buffered pixmap is rebuilt only when it is missing or when the blob's
            // tileX/tileY differ from the stored size; blobs of the same size reuse it.
            if (pixmap == null || tileBlob.tileX != tileBuffer.width || tileBlob.tileY != tileBuffer.height) {
                if (pixmap != null) {
                    pixmap.a();
                    tileBuffer.pixmap = null;
                }
                tileBuffer.width = tileBlob.tileX;
                int i = tileBlob.tileY;
                tileBuffer.height = i;
                tileBuffer.pixmap = new Pixmap(tileBuffer.width, i, Pixmap.Format.RGBA8888);
            }
            Pixmap pixmap2 = tileBuffer.pixmap;
            ByteBuffer pixels = pixmap2.v();
            ((Buffer) pixels).position(0);
            ((Buffer) pixels).limit(pixels.capacity());
            pixels.put(tileBlob.header);
            ((Buffer) pixels).position(0);
            ((Buffer) pixels).limit(pixels.capacity());
            texture = new Texture(new PixmapTextureData(pixmap2, null, true, false, 0));
            Texture.TextureFilter filter = Texture.TextureFilter.MipMapLinearLinear;
            texture.setFilter(filter, filter);
        } else {
            return;
        }
        boolean bound = false;
        // Cells without a node in tileIndex are skipped.
        for (GridCell gridCell : list) {
            int i2 = gridCell.column;
            int i3 = gridCell.row;
            int i4 = (this.columnCount * i2) + i3;
            if (this.tileIndex.containsKey(Integer.valueOf(i4))) {
                SceneNode sceneNode = (SceneNode) this.tileNodes.get(((Integer) this.tileIndex.get(Integer.valueOf(i4))).intValue());
                // The old texture is read before binding, so it can still be compared once the new
                // one is in place.
                Texture old = diffuseTexture(sceneNode);
                TextureBinder.bind(sceneNode.model, texture);
                sceneNode.hidden = false;
                bound = true;
                // a() is called on the old texture only when it differs from the new one and no
                // tile still holds it. textureInUse runs after this node was rebound, so this node
                // no longer counts. A repeated cell finds the new texture as old and skips this
                // step.
                if (old != null && old != texture && !textureInUse(old)) {
                    old.a();
                }
            }
        }
        // If no listed cell had a node, nothing references the new texture, so a() is called on it
        // here.
        if (!bound) {
            texture.a();
        }
    }

    /**
     * Returns the texture of the first diffuse texture attribute in any material of the node's
     * model, or null when there is none.
     */
    private static Texture diffuseTexture(SceneNode sceneNode) {
        FastArray.FastArrayIterator<Material> it = sceneNode.model.materials.iterator();
        while (it.hasNext()) {
            FastArray.FastArrayIterator<Attribute> it2 = ((Material) it.next()).attributes.iterator();
            while (it2.hasNext()) {
                Attribute attribute = (Attribute) it2.next();
                if (attribute.type == TextureAttribute.Diffuse) {
                    return ((TextureAttribute) attribute).descriptor.texture;
                }
            }
        }
        return null;
    }

    /**
     * Scans every tile node, so each call takes time linear in the tile count.
     */
    private boolean textureInUse(Texture texture) {
        for (Object node : this.tileNodes) {
            if (diffuseTexture((SceneNode) node) == texture) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Builds one flat rectangle mesh for each grid cell of every non-small tile group, adds them under
 * a shared root node and later puts textures onto chosen cells. buildMesh has to run first: it
 * stores each cell's node in nodes and maps the key column * columns + row to that node's list
 * position in nodeIndex, which applyTexture uses to find cells. A texture comes either from
 * lngBytes read through a stream handle or from latBytes copied into a reused RGBA pixmap. a() is
 * called on a replaced texture once no cell still uses it, and clear calls it on every cell
 * texture before disposing the nodes.
 */
package app.level;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import app.geometry.IntPoint;
import app.maps.EncodedPath;
import app.maps.TileGrid;
import app.maps.TileGroup;
import app.support.ItemArray;
import handles.DataHandle;
import modeling.ModelAssembler;
import particles.ModifierGroups;
import scene.SceneNode;
import storage.Storage;
import surfaceprops.AlphaProperty;
import surfaceprops.ColorProperty;
import surfaceprops.DepthProperty;
import surfaceprops.TextureProperty;
import surfaces.MeshInstance;
import surfaces.MeshModel;
import surfaces.Property;
import surfaces.Surface;
import texturing.PixelData;

public final class TileMeshCache {
   public final SceneNode rootNode;
   /**
    * Cell nodes in creation order; nodeIndex values are positions in this list, so the two are
    * cleared together.
    */
   public final ArrayList nodes;
   public final HashMap nodeIndex;
   /**
    * Holds the row count and serves as the multiplier in cell keys.
    */
   public int columns;
   public final PixelBuffer textureState;

   public TileMeshCache() {
      this.rootNode = new SceneNode("MT-root");
      this.nodes = new ArrayList();
      this.nodeIndex = new HashMap();
      this.columns = 0;
      PixelBuffer buffer = new PixelBuffer();
      // With pixmap null, the first raw-byte texture always allocates a pixmap.
      buffer.width = -1;
      buffer.height = -1;
      buffer.pixmap = null;
      this.textureState = buffer;
   }

   public final void clear() {
      Iterator nodeIterator = this.nodes.iterator();

      while(nodeIterator.hasNext()) {
         SceneNode node = (SceneNode)nodeIterator.next();
         node.removeFromParent();
         MeshInstance instance = node.model;
         // a() is called on every TextureProperty texture of every surface before the node itself
         // is disposed.
         ItemArray.ItemIterator<Surface> surfaceIterator = instance.surfaces.iterator();

         while(surfaceIterator.hasNext()) {
            Surface surface = surfaceIterator.next();
            ItemArray.ItemIterator<Property> propertyIterator = surface.properties.iterator();

            while(propertyIterator.hasNext()) {
               Property property = propertyIterator.next();
               if (property.type == TextureProperty.TYPE) {
                  Texture texture = ((TextureProperty)property).reference.texture;
                  if (texture != null) {
                     texture.a();
                  }
               }
            }
         }

         node.dispose();
      }

      // Clearing both together keeps stale keys from pointing into the emptied list.
      this.nodes.clear();
      this.nodeIndex.clear();
   }

   public final void buildMesh(TileGrid grid) {
      grid.columnWidths.size();
      this.columns = grid.rowHeights.size();
      double[] columnEdges = grid.columnEdges();
      double[] rowEdges = grid.rowEdges();
      ModelAssembler assembler = new ModelAssembler();
      // This one surface object is passed to the part of every cell built below.
      Surface surface = new Surface(new Property[]{new ColorProperty(ColorProperty.BASE_COLOR, com.badlogic.gdx.graphics.b_2.e)});
      surface.put(new AlphaProperty(1.0F));
      surface.put(new DepthProperty(0, false));
      Iterator groupIterator = grid.cells.iterator();

      while(groupIterator.hasNext()) {
         TileGroup group = (TileGroup)groupIterator.next();
         // Small groups get no mesh, so their cells never enter nodeIndex and applyTexture skips
         // them.
         if (!group.small) {
            Iterator pointIterator = group.indices.iterator();

            while(pointIterator.hasNext()) {
               IntPoint point = (IntPoint)pointIterator.next();
               int column = point.x;
               int row = point.y;
               // Each edge array needs an entry at index + 1 for every cell, since a cell spans
               // edges[i] to edges[i + 1].
               float x0 = (float)columnEdges[column];
               float y0 = (float)rowEdges[row];
               float x1 = (float)columnEdges[column + 1];
               float y1 = (float)rowEdges[row + 1];
               assembler.begin();
               assembler.part(25L, surface).rect(x0, y1, x1, y1, x1, y0, x0, y0);
               MeshModel model = assembler.end();
               MeshInstance instance = new MeshInstance(model);
               SceneNode node = new SceneNode((String)null);
               node.dispose();
               node.model = instance;
               node.ownsModel = true;
               node.updateOpacity();
               this.rootNode.addChild(node);
               HashMap index = this.nodeIndex;
               // With 4 rows, cell (2, 3) gets key 2 * 4 + 3 = 11, unique because a row is always
               // below the row count.
               Integer key = column * this.columns + row;
               Integer position = this.nodes.size();
               index.put(key, position);
               this.nodes.add(node);
               // Cells keep skipUpdate set until applyTexture puts a texture on them.
               node.skipUpdate = true;
            }
         }
      }

   }

   public final void applyTexture(List<IntPoint> points, EncodedPath path) {
      Texture texture;
      // lngBytes takes precedence when both byte arrays are set.
      if (path.lngBytes != null) {
         ByteStreamHandle handle = new ByteStreamHandle();
         handle.file = new File("image.png");
         handle.type = Storage.Location.Absolute;
         handle.stream = new ByteArrayInputStream(path.lngBytes);
         texture = new Texture(handle);
      } else {
         if (path.latBytes == null) {
            // With neither byte array set, no texture is made and no cell changes.
            return;
         }

         PixelBuffer state = this.textureState;
         // The pixmap is reused while the size stays the same
         if (state.pixmap == null || path.lngCount != state.width || path.latCount != state.height) {
            // On a size change, a() is called on the old pixmap before a new one of lngCount ×
            // latCount is allocated.
            if (state.pixmap != null) {
               state.pixmap.a();
               state.pixmap = null;
            }

            state.width = path.lngCount;
            state.height = path.latCount;
            Pixmap.Format format = Pixmap.Format.RGBA8888;
            state.pixmap = new Pixmap(state.width, state.height, format);
         }

         Pixmap pixmap = state.pixmap;
         ByteBuffer pixels = pixmap.getPixels();
         ((Buffer)pixels).position(0);
         ((Buffer)pixels).limit(pixels.capacity());
         // latBytes must fit the pixmap's capacity, width × height × 4 for RGBA8888, e.g. 64 × 32
         // gives 8192 bytes; a longer array throws BufferOverflowException.
         pixels.put(path.latBytes);
         ((Buffer)pixels).position(0);
         ((Buffer)pixels).limit(pixels.capacity());
         PixelData data = new PixelData(pixmap, null, true, false, 0);
         // A new Texture is made on each call, even when the pixmap is reused.
         Texture pixelTexture = new Texture(data);
         Texture.TextureFilter filter = Texture.TextureFilter.MipMapLinearLinear;
         pixelTexture.x(filter, filter);
         texture = pixelTexture;
      }

      Iterator pointIterator = points.iterator();
      boolean bound = false;

      while(pointIterator.hasNext()) {
         IntPoint point = (IntPoint)pointIterator.next();
         int column = point.x;
         int row = point.y;
         // Same key formula as buildMesh; points whose cell has no mesh are skipped.
         int key = column * this.columns + row;
         if (this.nodeIndex.containsKey(key)) {
            int position = (Integer)this.nodeIndex.get(key);
            SceneNode node = (SceneNode)this.nodes.get(position);
            MeshInstance instance = node.model;
            // Read before the swap so it can be compared with the new texture afterwards.
            Texture old = diffuseTexture(node);
            ModifierGroups.setTexture(instance, texture);
            node.skipUpdate = false;
            bound = true;
            // Several cells can share one texture from the same call, so a() is called on old only
            // when no other cell still holds it.
            if (old != null && old != texture && !this.textureInUse(old)) {
               old.a();
            }
         }
      }

      // No cell took the new texture, so a() is called on it here.
      if (!bound) {
         texture.a();
      }
   }

   /**
    * Returns the texture of the first TextureProperty across all surfaces, or null if there is
    * none.
    */
   private static Texture diffuseTexture(SceneNode node) {
      ItemArray.ItemIterator<Surface> surfaceIterator = node.model.surfaces.iterator();

      while(surfaceIterator.hasNext()) {
         ItemArray.ItemIterator<Property> propertyIterator = surfaceIterator.next().properties.iterator();

         while(propertyIterator.hasNext()) {
            Property property = propertyIterator.next();
            if (property.type == TextureProperty.TYPE) {
               return ((TextureProperty)property).reference.texture;
            }
         }
      }

      return null;
   }

   /**
    * Linear scan of every cell, run once per replaced texture, so the cost grows with cells ×
    * points.
    */
   private boolean textureInUse(Texture texture) {
      for (Object node : this.nodes) {
         if (diffuseTexture((SceneNode)node) == texture) {
            return true;
         }
      }

      return false;
   }

   /**
    * width and height stay -1 until the first raw-byte texture allocates the pixmap.
    */
   public static final class PixelBuffer {
      public Pixmap pixmap;
      public int width;
      public int height;
   }

   /**
    * read returns the same ByteArrayInputStream each call, so a second read continues where the
    * first stopped.
    */
   public final class ByteStreamHandle extends DataHandle {
      public ByteArrayInputStream stream;

      @Override
      public final InputStream read() {
         return this.stream;
      }

      public ByteStreamHandle() {
         super(0);
      }
   }
}

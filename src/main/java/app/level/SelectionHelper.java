/*
 * Enables updates only on the chosen node among points and freezes all others, then applies the
 * scale to pos when it is given, or otherwise to the chosen node.
 */
package app.level;

import app.support.TypedList;
import scene.SceneNode;

public final class SelectionHelper {
   public static void applySelection(TypedList<SceneNode> points, SceneNode positions, float angle, SceneNode pos) {
      TypedList.Cursor<SceneNode> it = points.iterator();

      while (it.hasNext()) {
         SceneNode node = it.next();
         if (node == positions) {
            node.skipUpdate = false;
            if (pos == null) {
               node.scale = angle;
            }
         } else {
            node.skipUpdate = true;
         }
      }

      if (pos != null) {
         pos.scale = angle;
      }
   }
}

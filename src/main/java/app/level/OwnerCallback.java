/*
 * Marks the owning pillar entry's pillar for redraw whenever this callback fires for a scene node,
 * by invalidating it and setting its dirty flag.
 */
package app.level;

import scene.SceneNode;

public final class OwnerCallback extends androidx.compose.ui.platform.w_2 {
   public final PillarSet.PillarEntry owner;

   public OwnerCallback(PillarSet.PillarEntry pname) {
      super(0);
      this.owner = pname;
   }

   @Override
   public final void e(SceneNode node) {
      PillarSet.PillarEntry p = owner;
      p.pillar.invalidate();
      p.pillar.dirty = true;
   }
}

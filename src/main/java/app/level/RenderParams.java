/*
 * Mutable holder for position, rotation, two scales, speed, two colour arrays, opacity and a
 * Boolean visibility that starts null.
 */
package app.level;

public final class RenderParams {
   public float posX;
   public float posY;
   public float posZ;
   public float rotX;
   public float rotY;
   public float rotZ;
   public float scaleX;
   public float scaleY;
   public float speed;
   public int[] colorsA;
   public int[] colorsB;
   public float opacity;
   public Boolean visible;
}

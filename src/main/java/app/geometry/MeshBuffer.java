/*
 * Interleaved vertex buffer with eight floats per vertex: slots 0-2 hold a left point, 3-5 a right
 * point, and 7 an extra value. Left, right and extra writes each advance their own counter, so the
 * three streams fill independently. Each point's y goes into the third slot of its group and the
 * middle slot is zeroed.
 */
package app.geometry;

public final class MeshBuffer {
    public int count;
    public float[] vertices;
    public short[] indices;
    public int leftCount;
    public int rightCount;
    public int indexCount;
    public int cursor;

    public final void writeExtra(float extra){
        float[] vertices = this.vertices;
        int n = this.cursor;
        vertices[n * 8 + 7] = extra;
        this.cursor = n + 1;
    }

    public final void addLeftVertex(Point2D localL){
        float[] vertices = this.vertices;
        int n = this.leftCount;
        vertices[n * 8 + 0] = (float) localL.x;
        vertices[n * 8 + 1] = 0.0F;
        vertices[n * 8 + 2] = (float) localL.y;
        this.leftCount = n + 1;
    }

    public final void addRightVertex(Point2D localR){
        float[] vertices = this.vertices;
        int n = this.rightCount;
        vertices[n * 8 + 3] = (float) localR.x;
        vertices[n * 8 + 4] = 0.0F;
        vertices[n * 8 + 5] = (float) localR.y;
        this.rightCount = n + 1;
    }
}

/*
 * Lets an object expose a single Node that can be read and replaced.
 */
package state;

public interface NodeHolder {
    Node getNode();

    void setNode(Node node);
}

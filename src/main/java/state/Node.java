/*
 * Abstract node in a linked chain, holding a next reference and an index.
 */
package state;

public abstract class Node {
    public Node next;
    public int index;

    public abstract void link(Node next);

    public abstract Node detach();
}

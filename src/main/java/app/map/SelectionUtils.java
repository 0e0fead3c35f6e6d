/*
 * Activates one node in a list and deactivates every other, then puts the selection value on an
 * override node if given, else on the selected node.
 */
package app.map;

public final class SelectionUtils {
    public static void setSelected(collection.FastArray<scenegraph.SceneNode> nodes,
                                   scenegraph.SceneNode selected, float selectionValue,
                                   scenegraph.SceneNode selectedNode) {
        collection.FastArray.FastArrayIterator<scenegraph.SceneNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            scenegraph.SceneNode node = iterator.next();
            if (node == selected) {
                node.inactive = false;
                if (selectedNode == null) {
                    node.weight = selectionValue;
                }
            } else {
                node.inactive = true;
            }
        }
        // If selected is absent from the list, all nodes end inactive and only an override node
        // receives the value.
        if (selectedNode != null) {
            selectedNode.weight = selectionValue;
        }
    }
}

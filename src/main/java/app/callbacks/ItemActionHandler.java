/*
 * Callback contract for acting on an item by position or removing it.
 */
package app.callbacks;

public interface ItemActionHandler {
    void onItemAction(int position);

    void removeItem(int position);
}

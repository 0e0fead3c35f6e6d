package app.handlers;

/** Callbacks for actions on the item at a position. */
public interface ItemActionListener {
    void removeItem(int position);
    void notifyItemChanged(int position);
}

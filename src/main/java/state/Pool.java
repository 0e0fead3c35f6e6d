/*
 * A ViewSource that can also return a ViewSnapshot of the same element type.
 */
package state;

import view.ViewSnapshot;
import view.ViewSource;

public interface Pool<T> extends ViewSource<T> {
    ViewSnapshot<T> asSnapshot();
}

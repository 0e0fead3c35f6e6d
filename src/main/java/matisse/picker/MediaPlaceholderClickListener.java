package matisse.picker;

import android.view.View;

/**
 * {@link View.OnClickListener} for the photo capture item of the media grid.
 */
public final class MediaPlaceholderClickListener implements View.OnClickListener {

	public MediaPlaceholderClickListener() {}

	/**
	 * A click on this item has no effect in any context.
	 */
	@Override
	public final void onClick(final View view) {
		if (view.getContext() instanceof MediaAdapter.ContextHost) {
			// The host offers no capture callback, so nothing is called.
		}
	}
}

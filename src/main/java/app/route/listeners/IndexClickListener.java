/*
 * Item click that maps the holder's current position to a media index through the adapter, then
 * passes that index to the adapter's imageLoader if one is set.
 */
package app.route.listeners;

import android.view.View;

import app.subscription.SubscriptionStateHandler;

public final class IndexClickListener implements View.OnClickListener {
    public final RouteMediaAdapter host;
    public final RouteMediaAdapter.MediaViewHolder holder;

    public IndexClickListener(RouteMediaAdapter host, RouteMediaAdapter.MediaViewHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getPosition();
        Number index = host.getMediaIndex(position);
        // A null index or an unset imageLoader makes the click do nothing.
        if (index != null) {
            int value = index.intValue();
            SubscriptionStateHandler listener = host.imageLoader;
            if (listener != null) {
                listener.invoke(value);
            }
        }
    }
}

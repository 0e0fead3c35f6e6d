/*
 * Opens the route preview actions menu when the button bar's menu button is pressed. It builds an
 * ActionPopupMenu anchored on that button, inflates the menu resource into it, and shows or hides
 * the upload item. It installs a RoutePreviewMenuListener for the adapter and then shows the popup
 * through its MenuPopupHelper.
 */
package app.route;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import app.listeners.RoutePreviewMenuListener;
import app.menu.PopupMenuInflater;
import app.popup.ActionPopupMenu;
import app.ui.binding.ButtonBarBinding;

import io.belledex.travelboast.R;
import io.belledex.travelboast.user.RoutePreviewAdapter;

public final class RoutePreviewClickListener implements View.OnClickListener {
    public final RoutePreviewAdapter routePreviewAdapter;
    public final ButtonBarBinding buttonBarBinding;

    public RoutePreviewClickListener(RoutePreviewAdapter routePreviewAdapter, ButtonBarBinding buttonBarBinding) {
        this.routePreviewAdapter = routePreviewAdapter;
        this.buttonBarBinding = buttonBarBinding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageButton menuButton = buttonBarBinding.menuButton;
        RoutePreviewAdapter adapter = routePreviewAdapter;
        Context context = adapter.context;
        ActionPopupMenu popupMenu = new ActionPopupMenu(context, menuButton);
        PopupMenuInflater menuInflater = new PopupMenuInflater(context);
        MenuBuilder menu = popupMenu.menu;
        menuInflater.inflate(R.menu.menu_route_preview_actions, menu);
        // The upload item appears only while adapter.loadEnabled is true, and this is read fresh
        // on each click.
        menu.findItem(R.id.action_upload_route).setVisible(adapter.loadEnabled);
        // The listener has to be attached before the popup is shown so that the first selection is
        // handled.
        popupMenu.menuItemClickListener = new RoutePreviewMenuListener(adapter);
        MenuPopupHelper popupHelper = popupMenu.popupHelper;
        // nothing to do while the popup is already showing
        if (popupHelper.b()) {
            return;
        }
        // When e is null, this throws an IllegalStateException instead of showing the popup.
        if (popupHelper.e == null) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
        popupHelper.d(0, 0, false, false);
    }
}

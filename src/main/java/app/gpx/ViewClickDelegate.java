/*
 * Forwards every click on its view to the fragment's handleClick, ignoring which view was clicked.
 */
package app.gpx;

import android.view.View;

import routes.ImportRoutesFragment;

public final class ViewClickDelegate implements View.OnClickListener {

    public final ImportRoutesFragment screen;

    public ViewClickDelegate(ImportRoutesFragment screen) {
        this.screen = screen;
    }

    public final void onClick(View v) {
        this.screen.handleClick();
    }
}

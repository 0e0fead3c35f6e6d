package app.gpx;

import android.view.View;

public final class ViewClickDelegate implements View.OnClickListener {

    public final GpxScreen screen;

    public ViewClickDelegate(GpxScreen screen) {
        this.screen = screen;
    }

    public final void onClick(View v) {
        // Every click goes to the same screen, whichever view fired it.
        this.screen.handleClick();
    }
}

package app.capture;

import androidx.activity.s_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundFragment extends g7.e_2 {
    /**
     * A single thread runs submitted refreshes one after another, never concurrently.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final s_2 refreshTask = new s_2(this, 2);

    @Override
    public final void S() {
        var graphics = this.q0;
        if (graphics != null) {
            graphics.f();
        }
        this.X = true;
    }

    @Override
    public void Y() {
        // The refresh is queued before the superclass call runs.
        this.executor.submit(this.refreshTask);
        super.Y();
    }
}

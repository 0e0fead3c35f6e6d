/*
 * Keeps a libGDX fragment able to draw one more frame after pausing. Pause hands a short delayed
 * draw to a private single worker thread, view teardown destroys the graphics, and destroy shuts
 * that worker down.
 */
package app.capture;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundFragment extends AndroidFragmentApplication {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Runnable refreshTask = () -> {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ignored) {
        }
        // Checked after the 100 ms sleep, since the graphics may be gone by then.
        if (this.graphics != null) {
            this.graphics.onDrawFrame(null);
        }
    };

    @Override
    public void onDestroyView() {
        var graphics = this.graphics;
        if (graphics != null) {
            graphics.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.executor.submit(this.refreshTask);
        super.onPause();
    }
}

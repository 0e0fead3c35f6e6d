/*
 * Packs several unrelated deferred jobs into one Runnable: kind picks the job, and first and
 * second must hold the types that job casts to. Kinds 0 to 3 return early; every other kind falls
 * through to a one-time hand-off that installs a source into a lazy provider and passes it to the
 * waiting handler.
 */
package app.handlers;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.mapbox.maps.renderer.MapboxRenderThread;
import com.mapbox.maps.renderer.RenderEvent;

import io.belledex.travelboast.VideoPreviewActivity;

import java.util.ArrayList;

/** Runs one of several deferred tasks, chosen by kind. */
public final class MultiTaskRunnable2 implements Runnable {
    /**
     * Values outside 0 to 3 all take the provider hand-off after the switch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                app.capture.VideoPreviewFragment fragment = (app.capture.VideoPreviewFragment) first;
                Activity activity = (VideoPreviewActivity) second;
                // The preview controller is initialized first, before frame capture is set up or
                // the deferred UI task is posted.
                fragment.previewController.initialize();
                StringBuilder msg = new StringBuilder("setupMapFrameCapture: sdk=");
                msg.append(Build.VERSION.SDK_INT);
                msg.append(" mapView=");
                msg.append(fragment.mapView != null);
                msg.append(" existing=");
                msg.append(fragment.frameCapture != null);
                String finalMsg = msg.toString();
                Log.d("Approach5", finalMsg);
                View mapView = fragment.mapView;
                // A capture task is posted only when a map view exists and no capture is in place
                // yet, so running this again does not post a second capture.
                if (mapView != null && fragment.frameCapture == null) {
                    app.capture.CaptureTaskRunner captureRunner =
                            new app.capture.CaptureTaskRunner(0, fragment, mapView);
                    mapView.post(captureRunner);
                }
                // Posted whether or not capture was set up.
                activity.runOnUiThread(new DeferredTaskRunnable(activity, 0));
                return;
            }

            case 1: {
                purchases.PurchaseAdapter adapter = (purchases.PurchaseAdapter) first;
                purchases.PurchaseSource src = (purchases.PurchaseSource) second;
                adapter.registrar.register(-1, new purchases.GooglePurchaseCallback(adapter, src));
                return;
            }

            case 2:
                // Forwards the render event to a static method of the render thread.
                MapboxRenderThread.g((MapboxRenderThread) first, (RenderEvent) second);
                return;

            case 3: {
                elveria.chat.ChatViewModel chatViewModel = (elveria.chat.ChatViewModel) first;
                DeferredUiAction onComplete = (DeferredUiAction) second;
                elveria.chat.ChatHistory chatList = chatViewModel.chatList;
                ArrayList list = chatList.messages;
                // Size is read before clearing so the removal notice can report how many rows
                // went.
                int oldCount = list.size();
                chatList.entries.clear();
                list.clear();
                // These resets return the history to its starting state before the first page is
                // fetched again.
                chatList.hasMore = true;
                chatList.requestCount = 0;
                chatList.welcomeSent = false;
                // An empty list needs no removal notice, and a missing view is skipped; e.g. 12
                // old messages give notifyItemsRemoved(0, 12).
                if (oldCount > 0) {
                    app.assets.ListenerAdapter view = chatList.view;
                    if (view != null) {
                        view.notifyItemsRemoved(0, oldCount);
                    }
                }
                chatViewModel.chatList.fetchNextPage();
                // The completion action runs after fetchNextPage has been called.
                onComplete.invoke();
                return;
            }

            default:
                break;
        }

        components.LazyProvider ctrl = (components.LazyProvider) first;
        inject.Source style = (inject.Source) second;
        // A delegate other than EMPTY means a source was already provided, so a second call throws
        // before touching the handler.
        if (ctrl.delegate != components.LazyProvider.EMPTY) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        inject.Pending.Handler provider;
        // The handler is taken and cleared and the delegate set under the provider's lock; the
        // handler is then called outside the lock with the new source.
        synchronized (ctrl) {
            provider = ctrl.handler;
            ctrl.handler = null;
            ctrl.delegate = style;
        }
        // If no handler was stored, this call throws NullPointerException.
        provider.onAvailable(style);
    }
}

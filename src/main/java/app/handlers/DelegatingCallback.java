/*
 * Wraps one value and serves it two ways: as a getter returning a SourceHolder's current value, or
 * as an event handing PlaybackInfo to a PlaybackListener. Which use works depends on what was
 * stored; the two-argument constructor keeps only the info.
 */
package app.handlers;

public final class DelegatingCallback implements providers.ValueSource.Getter, events.ListenerList.Event {

    public final Object value;

    public DelegatingCallback(analytics.PlaybackListener.EventTime eventTime, playback.PlaybackInfo info) {
        this.value = info;
    }

    public DelegatingCallback(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        sources.SourceHolder holder = (sources.SourceHolder) value;
        return holder.current();
    }

    @Override
    public void invoke(Object listener) {
        playback.PlaybackInfo info = (playback.PlaybackInfo) value;
        ((analytics.PlaybackListener) listener).onEvent(info);
    }
}

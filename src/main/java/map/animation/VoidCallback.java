package map.animation;

/**
 * A callback that signals completion through onComplete and carries no value.
 */
public interface VoidCallback<T> {
	public void onComplete();
}

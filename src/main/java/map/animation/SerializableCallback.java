package map.animation;

import java.io.Serializable;

/**
 * A callback that receives one Serializable result through onResult.
 */
public interface SerializableCallback<T> {

	public void onResult(Serializable result);

}

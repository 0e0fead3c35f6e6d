package particles;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashSet;
import java.util.Set;

/**
 * A texture shared by the models that use it (users); the last user to let it go disposes it.
 */
public final class SharedTexture {
    public Texture texture;
    public final Set<Object> users = new HashSet<>();

    public SharedTexture(Texture texture) {
        this.texture = texture;
    }
}

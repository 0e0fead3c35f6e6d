package app.map;

/**
 * Callback handed to the scene's input wrapper.
 */
public final class SceneCallback {
    /**
     * The scene that created this callback, which create() wraps as the first render item.
     */
    public final LevelScene owner;

    public SceneCallback(LevelScene owner) {
        this.owner = owner;
    }
}

/*
 * Returns ConfigFlags.get(FLAG_J) anew on every invoke; nothing is cached.
 */
package app.callbacks;

public final class ConfigFlagProviderJ implements zn.a_2 {
    @Override
    public final Object invoke() {
        return ConfigFlags.get(ConfigFlags.FLAG_J);
    }
}

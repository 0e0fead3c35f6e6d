/*
 * Returns ConfigFlags.get(FLAG_L) anew on every invoke; nothing is cached.
 */
package app.callbacks;

public final class ConfigFlagProviderL implements zn.a_2 {
    @Override
    public final Object invoke() {
        return ConfigFlags.get(ConfigFlags.FLAG_L);
    }
}

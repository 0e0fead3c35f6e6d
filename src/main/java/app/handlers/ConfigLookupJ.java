/*
 * Returns ApiKeyStore's lookup of the libgdx encryption key config on each call.
 */
package app.handlers;

public final class ConfigLookupJ implements app.functions.Function0 {
    @Override
    public final Object invoke() {
        return ApiKeyStore.lookup(ApiKeyStore.libgdxEncryptionKeyConfig);
    }
}

/*
 * Returns the geo basic-auth password config passed through ApiKeyStore.decryptKey, decrypting
 * again on every call.
 */
package app.handlers;

public final class ConfigValueSupplier implements rn.a_2 {
    @Override
    public final Object invoke() {
        return ApiKeyStore.decryptKey(ApiKeyStore.geoBasicAuthPasswordConfig);
    }
}

/*
 * Returns the API client auth token config passed through ApiKeyStore.decryptKey, decrypting again
 * on every call.
 */
package app.handlers;

public final class ConfigValueSupplierB implements rn.a_2 {
    @Override
    public final Object invoke() {
        return ApiKeyStore.decryptKey(ApiKeyStore.apiClientAuthTokenConfig);
    }
}

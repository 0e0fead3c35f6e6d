/*
 * Returns the storage access key config passed through ApiKeyStore.decryptKey, decrypting again on
 * every call.
 */
package app.handlers;

public final class ConfigValueSupplierC implements rn.a_2 {
    @Override
    public final Object invoke() {
        return ApiKeyStore.decryptKey(ApiKeyStore.cloudflareR2AccessKeyConfig);
    }
}

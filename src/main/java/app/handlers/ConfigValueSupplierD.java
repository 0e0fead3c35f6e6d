/*
 * Picks its result by constructor. The no-argument form returns the storage secret key config
 * passed through ApiKeyStore.decryptKey. The form taking an n5.g_2 ignores that argument and
 * returns cn.s_2.a.
 */
package app.handlers;

public final class ConfigValueSupplierD implements rn.a_2 {
    public final int kind;

    public ConfigValueSupplierD(n5.g_2 config) {
        this.kind = 1;
    }

    public ConfigValueSupplierD() {
        this.kind = 0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ApiKeyStore.decryptKey(ApiKeyStore.cloudflareR2SecretKeyConfig);
            default:
                return cn.s_2.a;
        }
    }
}

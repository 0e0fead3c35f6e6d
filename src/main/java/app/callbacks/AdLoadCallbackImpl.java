/*
 * Holds the CallbackHandler that AdManager.fullScreenCallback invokes with the rewarded ad, or
 * with null, when a full-screen ad is dismissed.
 */
package app.callbacks;

import account.CallbackHandler;

/**
 * @see AdManager.AdLoadCallback
 * @see CallbackHandler
 */
public final class AdLoadCallbackImpl extends AdManager.AdLoadCallback {
    public final CallbackHandler handler;

    public AdLoadCallbackImpl(CallbackHandler handler) {
        super();
        this.handler = handler;
    }
}

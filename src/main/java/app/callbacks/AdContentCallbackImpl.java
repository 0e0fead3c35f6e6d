/*
 * Carries the EditTextFocusLambda that AdManager.appOpenCallback invokes with TRUE on dismissal or
 * FALSE on a failed show.
 */
package app.callbacks;

/**
 * @see AdManager.AdContentCallback
 * @see EditTextFocusLambda
 */
public final class AdContentCallbackImpl extends AdManager.AdContentCallback {
    public final EditTextFocusLambda owner;

    public AdContentCallbackImpl(EditTextFocusLambda owner) {
        super();
        this.owner = owner;
    }
}

package app.handlers;

import elveria.ElveRiaPromptFragment;

/**
 * The kind selects how target is cast and used. A target of a mismatched type throws
 * ClassCastException.
 */
public final class TargetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TargetRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Nothing in the project makes kinds 0, 2 and 3: kind 0 answers another version's
            // AssetsManager (UpdateStatus is absent), kind 2 is the Mapbox renderer's own, and kind 3
            // runs app.profile's ProfileLoadAction (the account's other version, not in the build).
            case 0:
                // Function1 function1 = (Function1) this.target;
                // // A null callback is tolerated, and nothing is reported.
                // if (function1 != null) {
                //     function1.invoke(AssetsManager.UpdateStatus.UP_TO_DATE);
                // }
                break;

            case 1:
                ElveRiaPromptFragment fragment = (ElveRiaPromptFragment) this.target;
                // Scrolling happens only while the binding is set. With a null binding the run
                // does nothing.
                if (fragment.binding != null) {
                    fragment.scrollToLatest(true);
                }
                break;

            case 2:
                // FpsManager.a((FpsManager) this.target);
                break;

            default:
                // ((ProfileLoadAction) this.target).invoke();
                break;
        }
    }
}

package app.callbacks;

/**
 * Holds two collaborators for a screen; both are set once at construction and never change.
 */
public final class ScreenDependencies {
    public final om.f0_2.c_2 listenerHolder;
    public final vm.f_2 repository;

    public ScreenDependencies(om.f0_2.c_2 listenerHolder, vm.f_2 repository) {
        this.listenerHolder = listenerHolder;
        this.repository = repository;
    }
}

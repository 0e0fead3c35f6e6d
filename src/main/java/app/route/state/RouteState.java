/*
 * Set of four data-free route states: empty, error, loading and ready. Each subclass exposes one
 * shared INSTANCE, so callers can compare states by reference or with instanceof.
 */
package app.route.state;

public abstract class RouteState {

    public static final class EmptyState extends RouteState {

        public static final EmptyState INSTANCE = new EmptyState();
    }

    public static final class ErrorState extends RouteState {

        public static final ErrorState INSTANCE = new ErrorState();
    }

    public static final class LoadingState extends RouteState {

        public static final LoadingState INSTANCE = new LoadingState();
    }

    public static final class ReadyState extends RouteState {

        public static final ReadyState INSTANCE = new ReadyState();
    }
}

/*
 * Plain holder for four mutable references, with no behaviour of its own.
 */
package evaluators;

public final class RouteComponents {
    public RouteTask task;
    public RouteScheduler scheduler;
    public RouteThreadFactory threadFactory;
    public LoaderConfig cache;
}

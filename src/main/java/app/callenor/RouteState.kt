package app.callenor

/**
 * A saved route's sync state, kept in its info.json (RouteInfo): as itself, the state of a route
 * whose route.json is missing. ClearEvent is a route on this device only. The other states and
 * their moves (upload, download, deletion on the server) join with cloud routes (issue 14).
 */
open class RouteState {
    /** The state's name, such as "Device" or "UploadingError"; empty for this one. */
    open fun name(): String = ""

    /** Picked in the list (RouteCollection.selectPoint); a state with nothing to do ignores it. */
    open fun select() = Unit

    /** Asked to refresh (RouteCollection.setCount); a state with nothing to do ignores it. */
    open fun refresh() = Unit

    /** Whether the route's files are on this device, so that it opens on the map. */
    open fun isLocal(): Boolean = false

    /** Whether the route may go up to the cloud (cloud routes, issue 14). */
    open fun canUpload(): Boolean = false
}

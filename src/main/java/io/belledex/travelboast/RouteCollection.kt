package io.belledex.travelboast

import app.callbacks.RouteCacheUpdater
import app.capture.RouteActionHandler
import model.Route

/**
 * Exposes RouteStorage through RouteEditorContract; index-based access takes storage.lock.
 */
class RouteCollection(
    application: TravelBoastApplication,
    @JvmField val routeStorage: RouteStorage,
    @JvmField val routeController: RouteCache
) : RouteEditorContract {

    /**
     * Keys are collected under the lock so routes cannot change mid-iteration; the set keeps
     * storage order and collapses duplicate keys.
     */
    override fun getSelection(): LinkedHashSet<Any> = run {
        val storage: RouteStorage = routeStorage
        val selection: LinkedHashSet<Any> = LinkedHashSet<Any>()
        synchronized(storage.lock) {
            val iterator: Iterator<*> = storage.routes.iterator()
            while (iterator.hasNext()) {
                val it1 = iterator.next() as StoredRoute
                selection.add(it1.routeGeometry.name)
            }
        }
        selection
    }

    override fun setRoute(adapter: RouteListAdapter?) {
        routeStorage.listener = adapter
    }

    override fun getPointAt(index: Int): StoredRoute {
        synchronized(routeStorage.lock) {
            return this.routeStorage.routes.get(index) as StoredRoute
        }
    }

    /**
     * The route's sync state removes it: from the server too when it is there.
     */
    override fun removePoint(index: Int) {
        synchronized(routeStorage.lock) {
            (routeStorage.routes[index] as StoredRoute).routeGeometry.remove()
        }
    }

    /**
     * getPointAt takes the same lock again, which is allowed because JVM monitors are reentrant.
     */
    override fun selectPoint(index: Int) {
        synchronized(routeStorage.lock) {
            getPointAt(index).routeGeometry.select()
        }
    }

    override fun addListener(listener: RouteEditorContract.Listener) {
        // addIfAbsent keeps one listener from being registered twice.
        routeStorage.listeners.addIfAbsent(listener)
    }

    override fun getListener(): RouteEditorContract.Listener? {
        return routeStorage.listener
    }

    /**
     * Read without the lock, so the value may differ by the time a later indexed call runs.
     */
    override fun getCount(): Int = routeStorage.routes.size

    override fun setMode(index: Int) {
        synchronized(routeStorage.lock) {
            routeStorage.exportPhotos(getPointAt(index).routeName)
        }
    }

    override fun removeListener(listener: RouteEditorContract.Listener) {
        routeStorage.listeners.remove(listener)
    }

    /**
     * Starts the route's sync at index (a download for a route on the server only); the count is
     * not changed.
     */
    override fun setCount(index: Int) {
        synchronized(routeStorage.lock) {
            getPointAt(index).routeGeometry.onStart()
        }
    }

    override fun bindRoute(name: String, route: Route, routeType: String, editable: Boolean) {
        routeStorage.createRoute(name, route, routeType, editable)
    }

    init {
        val callback: RouteCacheUpdater = RouteCacheUpdater(this@RouteCollection, 0)
        routeController.updateCallback = callback

        // Every route present at construction gets its sync handler.
        synchronized(routeStorage.lock) {
            (routeStorage.routes.toList() as Iterable<*>).forEach {
                val storedRoute = it as StoredRoute
                storedRoute.routeGeometry.onRouteUpdate(RouteActionHandler(storedRoute))
            }
        }
    }
}

package model

/** The route being edited, app.route2.Route, under the name that the route editor's files import. */
typealias Route = app.route2.Route

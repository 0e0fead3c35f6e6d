package app.gpx

/** The import screen's fragment, under the name the track files give it. */
typealias PlayerController = routes.ImportRoutesFragment

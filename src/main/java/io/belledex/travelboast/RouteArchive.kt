package io.belledex.travelboast

/** The archive of the user's routes, as the application names RouteEditorContract. */
typealias RouteArchive = RouteEditorContract

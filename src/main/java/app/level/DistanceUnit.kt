package app.level

/** The unit the video shows the route's length in; none shows no length. */
enum class DistanceUnit { none, kilometres, miles, nautical_miles }

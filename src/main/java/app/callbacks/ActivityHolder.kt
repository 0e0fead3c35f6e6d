package app.callbacks

/** The editor that a video export reports its result to. */
class ActivityHolder(@JvmField val target: Any)

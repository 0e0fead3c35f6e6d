package app.callenor

/** A route on this device only: "DEVICE" in its info.json. */
class ClearEvent : RouteState() {
    override fun name(): String = "Device"

    override fun isLocal(): Boolean = true
}

/*
 * Pairs a plugin id with an optional plugin instance, in two concrete variants. Identity rests
 * only on the id and the exact runtime class, so equals and hashCode ignore the instance.
 */
package app.map

abstract class MapPlugin2(val pluginId: String, val pluginInstance: MapPlugin?) {

    class PluginFirst(pluginId: String, pluginInstance: MapPlugin?) : MapPlugin2(pluginId, pluginInstance)
    class PluginSecond(pluginId: String, pluginInstance: MapPlugin?) : MapPlugin2(pluginId, pluginInstance)

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        /**
         * A PluginFirst and a PluginSecond with the same id are not equal, because their javaClass
         * differs.
         */
        if (other == null || javaClass != other.javaClass) return false

        other as MapPlugin2

        return pluginId == other.pluginId
    }

    final override fun hashCode(): Int {
        return pluginId.hashCode() + 31
    }

    final override fun toString(): String {
        return "pluginId = $pluginId, pluginInstance = ${pluginInstance?.javaClass}"
    }
}

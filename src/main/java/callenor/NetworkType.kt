package callenor

/** The kind of network the device is on (NetworkTypeDetector): Wi-Fi or unmetered, mobile, none. */
enum class NetworkType { WIFI, MOBILE, OTHER }

// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import android.content.Context

class MapInitOptions(val context: Context)

/*
 * Treats location access as granted when either coarse or fine permission is granted. The check
 * uses the application given at construction, not the invoke argument.
 */
package app.location

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import m1.b_2

class LocationPermissionCheck(val application: Application) : (Application) -> Boolean {
    override fun invoke(app: Application): Boolean {
        return (b_2.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) || (b_2.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
    }
}

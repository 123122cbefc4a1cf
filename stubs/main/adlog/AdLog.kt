// Stand-in for the AdMob SDK's logger.
package adlog

import android.util.Log

object AdLog {
    fun error(message: String, e: Throwable) {
        Log.e("Ads", message, e)
    }
}

// Stand-in for the AdMob SDK's error types (no ad network is reachable here).
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        val NO_NETWORK = LoadAdError(2, "No ad network is reachable")
    }
}

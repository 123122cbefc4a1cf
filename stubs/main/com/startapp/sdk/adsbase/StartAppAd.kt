// Stand-in for the StartApp SDK (no ad network is reachable here): it only counts the ads asked for.
package com.startapp.sdk.adsbase

import android.content.Context

class StartAppAd {
    companion object {
        var shown = 0

        fun showAd(context: Context) {
            shown++
        }
    }
}

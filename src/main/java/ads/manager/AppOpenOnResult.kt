/*
 * Adapts a Boolean result: on false it shows an interstitial, then StartApp as the last fallback.
 */
package ads.manager

import android.app.Activity
import util.func.Callback

class AppOpenOnResult(private val activity: Activity): Callback<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        if (!p1) AdManager.showInterstitial(activity) { if (!it) AdManager.showStartAppAd(activity) }
    }
}

// Stand-in for the AdMob SDK's interstitial load callback, under the name AdManager uses.
package ads.manager

import com.google.android.gms.ads.LoadAdError
import interstitial.Interstitial

abstract class InterstitialLoadCallback {
    abstract fun onFailed(loadAdError: LoadAdError)
    abstract fun onLoaded(interstitialAd: Interstitial)
}

// Stand-in for the AdMob SDK's interstitial ad (no ad network is reachable here): every load
// reports failure on the main thread.
package interstitial

import adinternal.MainThread
import admob.AdRequestSpec
import admob.FullScreenAd
import ads.manager.InterstitialLoadCallback
import android.content.Context
import com.google.android.gms.ads.LoadAdError

class Interstitial : FullScreenAd() {
    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequestSpec, callback: InterstitialLoadCallback) {
            MainThread.handler.post { callback.onFailed(LoadAdError.NO_NETWORK) }
        }
    }
}

// Stand-in for the AdMob SDK's app-open ad (no ad network is reachable here).
package appopen

import admob.FullScreenAd
import com.google.android.gms.ads.LoadAdError

class AppOpen : FullScreenAd() {
    abstract class LoadCallback {
        abstract fun onFailed(loadAdError: LoadAdError)
        abstract fun onLoaded(appOpenAd: AppOpen)
    }
}

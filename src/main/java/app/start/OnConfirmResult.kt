/*
 * Receives the interstitial load result requested by OnStartResult and ignores it if the fragment
 * is detached; it marks started, then on true shows the interstitial with OnRetryResult, else
 * calls showStartAppAd and launchNext.
 */
package app.start

import ads.manager.AdManager
import org.dortetec.audaters.view.start.StartFragment

class OnConfirmResult(private val fragment: StartFragment) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if(!fragment.isAdded) return

        fragment.started = true
        if (result) {
            AdManager.showInterstitial(fragment.requireActivity(), OnRetryResult(fragment))
        } else {
            AdManager.showStartAppAd(fragment.requireActivity())
            StartFragment.Companion.launchNext(fragment)
        }
    }
}

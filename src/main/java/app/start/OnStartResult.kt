/*
 * Handles the app-open ad result only while the fragment is added: true launches the next screen,
 * false loads an interstitial reported to OnConfirmResult.
 */
package app.start

import ads.manager.AdManager
import org.dortetec.audaters.view.start.StartFragment

class OnStartResult(private val fragment: StartFragment) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (!fragment.isAdded) return
        if (result) {
            StartFragment.Companion.launchNext(fragment)
        } else {
            AdManager.loadInterstitial(fragment.requireActivity(), OnConfirmResult(fragment))
        }
    }
}

/*
 * Skipped if the fragment is detached; a false result calls showError, while a true one marks
 * started and shows an app-open ad handled by OnStartResult.
 */
package app.start

import ads.manager.AdManager
import org.dortetec.audaters.view.start.StartFragment

class OnUpdateResult(private val fragment: StartFragment) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (!fragment.isAdded) return
        if (!result) {
            StartFragment.Companion.showError(fragment)
        } else {
            fragment.started = true
            AdManager.showAppOpenAd(fragment.requireActivity(), OnStartResult(fragment))
        }
    }

}

/*
 * Calls StartFragment.launchNext when invoked by showInterstitial, whatever the Boolean result is.
 */
package app.start

import org.dortetec.audaters.view.start.StartFragment

class OnRetryResult(private val fragment: StartFragment) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        StartFragment.Companion.launchNext(fragment)
    }
}

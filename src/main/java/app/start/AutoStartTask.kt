/*
 * Launches the next screen through StartFragment.launchNext unless the fragment is already marked
 * started.
 */
package app.start

import org.dortetec.audaters.view.start.StartFragment

class AutoStartTask(private val fragment: StartFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.started) {
            StartFragment.Companion.launchNext(fragment)
        }
    }

}

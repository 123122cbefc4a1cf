/*
 * Writes each progress value straight to the start screen binding's progress bar.
 */
package app.start

import org.dortetec.audaters.view.start.StartFragment

class ProgressUpdater(private val fragment: StartFragment) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        fragment.binding.progressBar.progress = progress
    }

}

package p7

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * Back on the main screen closes the app instead of returning to the start screen.
 */
class BackPressHandler(private val fragment: Fragment) : OnBackPressedCallback(true) {
    /**
     * Enabled from construction (true), so it takes every back press while registered.
     */
    override fun handleOnBackPressed() {
        fragment.requireActivity().finish()
    }
}
